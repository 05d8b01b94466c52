/*
 * Serves game days and their matches under /gameDay. Each handler passes the request to
 * GameDayService or MatchService and turns the results into DTOs with the mappers. A missing
 * entity or a NotFoundException from a service becomes a 404. Under SecurityConfig the GET
 * endpoints are open to everyone, while the two PUT endpoints need the ADMIN role.
 */
package ch.elletix.nffl.backend.controllers;

import static org.springframework.http.HttpStatus.NOT_FOUND;

import ch.elletix.nffl.backend.domain.GameDay;
import ch.elletix.nffl.backend.dto.GameDayDto;
import ch.elletix.nffl.backend.dto.MatchDto;
import ch.elletix.nffl.backend.exceptions.NotFoundException;
import ch.elletix.nffl.backend.mappers.GameDayMapper;
import ch.elletix.nffl.backend.mappers.MatchMapper;
import ch.elletix.nffl.backend.services.GameDayService;
import ch.elletix.nffl.backend.services.MatchService;

import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Slf4j
@RequestMapping("/gameDay")
@RestController
public class GameDayController {

    private final GameDayMapper gameDayMapper;
    private final MatchMapper matchMapper;
    private final GameDayService gameDayService;
    private final MatchService matchService;

    @GetMapping
    public List<GameDayDto> getLeagueGameDays() {
        // Which game days appear is decided inside the service. This method only maps each one to
        // a DTO and keeps the service's order.
        return gameDayService.getLeagueAwareGameDays().stream()
                .map(gameDayMapper::apply)
                .collect(Collectors.toList());
    }

    @GetMapping("/{id}")
    public GameDayDto getGameDayById(@PathVariable Long id) {
        // An empty Optional becomes a 404 whose message carries the requested id.
        GameDay gameDay = gameDayService.getGameDayById(id)
                .orElseThrow(() -> new ResponseStatusException(NOT_FOUND, "Could not find GameDay with id " + id));
        return gameDayMapper.apply(gameDay);
    }

    @GetMapping("/{id}/match")
    public List<MatchDto> getGameDayMatches(@PathVariable Long id) {
        // Nothing checks here that the game day exists. The response is exactly what the service
        // returns, mapped to DTOs.
        return matchService.getLeagueAwareMatchesByGameDayId(id).stream()
                .map(matchMapper::apply)
                .collect(Collectors.toList());
    }

    /**
     * Has no request body and returns an empty 200. All the work happens in the service.
     */
    @PutMapping("/leagueMapping")
    public void updateLeagueMapping() {
        gameDayService.updateLeagueMappings();
    }

    @PutMapping("/{id}/notification")
    public void sendNotifications(@PathVariable long id) {
        try {
            // The service signals an unknown id with NotFoundException. That exception is logged
            // at warn level and rethrown as a 404 with the same message.
            gameDayService.sendRefereeNotificationsForGameDayId(id);
        } catch (NotFoundException e) {
            log.warn(e.getMessage());
            throw new ResponseStatusException(NOT_FOUND, e.getMessage());
        }
    }

    public GameDayController(final GameDayMapper gameDayMapper,
                             final MatchMapper matchMapper,
                             final GameDayService gameDayService,
                             final MatchService matchService) {
        this.gameDayMapper = gameDayMapper;
        this.matchMapper = matchMapper;
        this.gameDayService = gameDayService;
        this.matchService = matchService;
    }
}
