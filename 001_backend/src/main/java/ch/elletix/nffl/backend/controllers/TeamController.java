/*
 * Serves the /team endpoints: the teams TeamService returns from getLeagueAwareTeams, one team by
 * id, and a team's statistics. Domain results are converted with TeamMapper or TeamStatsMapper
 * before being returned.
 */
package ch.elletix.nffl.backend.controllers;

import static org.springframework.http.HttpStatus.NOT_FOUND;

import ch.elletix.nffl.backend.domain.Team;
import ch.elletix.nffl.backend.dto.TeamDto;
import ch.elletix.nffl.backend.dto.TeamStatsDto;
import ch.elletix.nffl.backend.mappers.TeamMapper;
import ch.elletix.nffl.backend.mappers.TeamStatsMapper;
import ch.elletix.nffl.backend.services.TeamService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RequestMapping("/team")
@RestController
public class TeamController {

  private final TeamMapper teamMapper;
  private final TeamStatsMapper teamStatsMapper;
  private final TeamService teamService;

  /**
   * Teams are mapped one by one, in the order the service returns them.
   */
  @GetMapping
  public List<TeamDto> getLeagueTeams() {
    return teamService.getLeagueAwareTeams().stream()
            .map(teamMapper::apply)
            .collect(Collectors.toList());
  }

  @GetMapping("/{id}")
  public TeamDto getTeamById(@PathVariable Long id) {
    // An absent team ends in 404; for example, id 42 gives the message "Could not find Team with
    // id 42".
    Team team = teamService.getTeamById(id)
            .orElseThrow(() -> new ResponseStatusException(NOT_FOUND, "Could not find Team with id " + id));
    return teamMapper.apply(team);
  }

  /**
   * friendly defaults to false, so /team/5/stats computes statistics without friendly matches and
   * /team/5/stats?friendly=true includes them. Both branches map the result the same way.
   */
  @GetMapping("/{id}/stats")
  public TeamStatsDto getTeamStatsById(@PathVariable Long id,
                                       @RequestParam(defaultValue = "false") boolean friendly) {
    if (friendly) {
      return teamStatsMapper.apply(teamService.calculateTeamStatsWithFriendly(id));
    } else {
      return teamStatsMapper.apply(teamService.calculateTeamStatsWithoutFriendly(id));
    }
  }

  public TeamController(final TeamMapper teamMapper,
                        final TeamStatsMapper teamStatsMapper,
                        final TeamService teamService) {
    this.teamMapper = teamMapper;
    this.teamStatsMapper = teamStatsMapper;
    this.teamService = teamService;
  }
}
