/*
 * Serves players and player statistics under /player. Each endpoint is a GET, so SecurityConfig
 * leaves them open. Queries go through PlayerService, and the results are mapped to DTOs with
 * PlayerMapper or PlayerStatsMapper.
 */
package ch.elletix.nffl.backend.controllers;

import static org.springframework.http.HttpStatus.NOT_FOUND;

import ch.elletix.nffl.backend.domain.Player;
import ch.elletix.nffl.backend.dto.PlayerDto;
import ch.elletix.nffl.backend.dto.PlayerStatsDto;
import ch.elletix.nffl.backend.mappers.PlayerMapper;
import ch.elletix.nffl.backend.mappers.PlayerStatsMapper;
import ch.elletix.nffl.backend.services.PlayerService;

import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Slf4j
@RequestMapping("/player")
@RestController
public class PlayerController {

  private final PlayerMapper playerMapper;
  private final PlayerStatsMapper playerStatsMapper;
  private final PlayerService playerService;

  @GetMapping
  public List<PlayerDto> getLeaguePlayers(@RequestParam(required = false) Long teamId) {
    List<Player> players;
    if (teamId == null) {
      log.debug("Returning all Players because no team id was specified");
      players = playerService.getLeagueAwarePlayers();
    } else {
      log.debug("Returning Players for Team with id {}", teamId);
      players = playerService.getPlayersForTeam(teamId);
    }
    return players.stream()
            .map(playerMapper::apply)
            .collect(Collectors.toList());
  }

  @GetMapping("/{id}")
  public PlayerDto getPlayerById(@PathVariable Long id) {
    // An unknown id gives a 404 with the id in the message.
    Player player = playerService.getPlayerById(id)
            .orElseThrow(() -> new ResponseStatusException(NOT_FOUND, "Could not find Player with id " + id));
    return playerMapper.apply(player);
  }

  @GetMapping("/{id}/stats")
  public PlayerStatsDto getPlayerStatsById(@PathVariable Long id,
                                           @RequestParam(defaultValue = "false") boolean friendly) {
    if (friendly) {
      return playerStatsMapper.apply(playerService.calculatePlayerStatsWithFriendly(id));
    } else {
      return playerStatsMapper.apply(playerService.calculatePlayerStatsWithoutFriendly(id));
    }
  }

  public PlayerController(final PlayerMapper playerMapper,
                          final PlayerStatsMapper playerStatsMapper,
                          final PlayerService playerService) {
    this.playerMapper = playerMapper;
    this.playerStatsMapper = playerStatsMapper;
    this.playerService = playerService;
  }
}
