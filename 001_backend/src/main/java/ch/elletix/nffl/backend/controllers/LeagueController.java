/*
 * Serves leagues, league standings and stat leaders under /league. All endpoints are GETs, so
 * SecurityConfig leaves them open. Lookups go through LeagueService, stat leaders through
 * StatsLeaderService, and the results are mapped to DTOs. The stats endpoint takes its league from
 * the request-scoped GlobalRequestContext, not from the path. When that context has no league, the
 * call fails with a 400.
 */
package ch.elletix.nffl.backend.controllers;

import static org.springframework.http.HttpStatus.BAD_REQUEST;
import static org.springframework.http.HttpStatus.NOT_FOUND;

import ch.elletix.nffl.backend.domain.League;
import ch.elletix.nffl.backend.dto.LeagueDto;
import ch.elletix.nffl.backend.dto.StandingDto;
import ch.elletix.nffl.backend.dto.StatLeadersDto;
import ch.elletix.nffl.backend.mappers.LeagueMapper;
import ch.elletix.nffl.backend.mappers.PlayerMapper;
import ch.elletix.nffl.backend.mappers.StandingsMapper;
import ch.elletix.nffl.backend.mappers.StatLeadersMapper;
import ch.elletix.nffl.backend.services.LeagueService;
import ch.elletix.nffl.backend.services.StatsLeaderService;
import ch.elletix.nffl.backend.util.components.GlobalRequestContext;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RequestMapping("/league")
@RestController
public class LeagueController {

  private final LeagueMapper leagueMapper;
  private final StandingsMapper standingsMapper;
  private final PlayerMapper playerMapper;
  private final StatLeadersMapper statLeadersMapper;
  private final LeagueService leagueService;
  private final StatsLeaderService statsLeaderService;
  private final GlobalRequestContext globalRequestContext;

  @GetMapping
  public List<LeagueDto> getAllLeagues() {
    // Returns every league the service gives, mapped one by one, with no filter.
    return leagueService.getAllLeagues().stream()
            .map(leagueMapper::apply)
            .collect(Collectors.toList());
  }

  @GetMapping("/{id}")
  public LeagueDto getLeagueById(@PathVariable Long id) {
    // An unknown id gives a 404 with the id in the message.
    League league = leagueService.getLeagueById(id)
            .orElseThrow(() -> new ResponseStatusException(NOT_FOUND, "Could not find League with id " + id));
    return leagueMapper.apply(league);
  }

  @GetMapping("/{id}/standings")
  public List<StandingDto> getStandings(@PathVariable Long id) {
    // The path id goes straight to the service. The controller neither checks that the league
    // exists nor changes the order of the standings.
    return leagueService.getLeagueStandings(id).stream()
            .map(standingsMapper::apply)
            .collect(Collectors.toList());
  }

  /**
   * depth defaults to 5 when the parameter is absent, for example /league/stats/leaders gives
   * depth 5. A value that is not an integer fails binding before this method runs.
   */
  @GetMapping("/stats/leaders")
  public StatLeadersDto getStatLeaders(@RequestParam(required = false, defaultValue = "5") int depth) {
    final League league = globalRequestContext.getLeague();
    if (league == null) {
      // No league has been set in the context for this request, so the call cannot be scoped to
      // one league.
      throw new ResponseStatusException(BAD_REQUEST, "League is required for this call");
    }

    return statLeadersMapper.apply(statsLeaderService.calculateAllStatLeaders(league, depth));
  }

  public LeagueController(final LeagueMapper leagueMapper,
                          final StandingsMapper standingsMapper,
                          final PlayerMapper playerMapper,
                          final StatLeadersMapper statLeadersMapper,
                          final LeagueService leagueService,
                          final StatsLeaderService statsLeaderService,
                          final GlobalRequestContext globalRequestContext) {
    this.leagueMapper = leagueMapper;
    this.standingsMapper = standingsMapper;
    this.playerMapper = playerMapper;
    this.statLeadersMapper = statLeadersMapper;
    this.leagueService = leagueService;
    this.statsLeaderService = statsLeaderService;
    this.globalRequestContext = globalRequestContext;
  }
}
