/*
 * Serves team lookups from the team repository, narrowed to the league held in the per-request
 * context when one is set. Team stats are built by loading a team's matches through MatchService
 * and handing them, along with that team's own match events, to StatsService. Two lookups resolve
 * loosely given data to a single team: one by LIKE patterns on name and home town, one by an
 * external team id plus a league name. Both return a team only when exactly one candidate remains.
 */
package ch.elletix.nffl.backend.services;

import ch.elletix.nffl.backend.domain.League;
import ch.elletix.nffl.backend.domain.Match;
import ch.elletix.nffl.backend.domain.MatchEvent;
import ch.elletix.nffl.backend.domain.Team;
import ch.elletix.nffl.backend.exceptions.ApplicationException;
import ch.elletix.nffl.backend.models.MatchEventStats;
import ch.elletix.nffl.backend.models.MatchStats;
import ch.elletix.nffl.backend.models.TeamStats;
import ch.elletix.nffl.backend.repositories.TeamRepository;
import ch.elletix.nffl.backend.util.components.GlobalRequestContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@AllArgsConstructor
@Transactional
@Service
@Slf4j
public class TeamService {

  /**
   * Request-scoped proxy; its league is the one the header interceptor resolved for the current
   * request, or null when no league header was sent.
   */
  private final GlobalRequestContext globalRequestContext;

  private final TeamRepository teamRepository;

  private final MatchService matchService;

  private final StatsService statsService;

  /**
   * Unfiltered across all leagues; package-private, so other services outside this package go
   * through the league-aware variant.
   */
  List<Team> getAllTeams() {
    log.debug("Fetching all Teams from repository");
    return teamRepository.findAll();
  }

  public List<Team> getLeagueAwareTeams() {
    log.debug("Calculating league aware players");
    final League league = globalRequestContext.getLeague();
    // With no league on the request every team is returned, otherwise only that league's teams.
    if (league == null) {
      return getAllTeams();
    } else {
      return getTeamsByLeagueId(league.getId());
    }
  }

  public List<Team> getTeamsByLeagueId(final Long leagueId) {
    return teamRepository.findAllByLeagueId(leagueId);
  }

  public Optional<Team> getTeamById(final Long id) {
    log.debug("Fetching Team with id " + id);
    return teamRepository.findById(id);
  }

  /**
   * Calculates the MatchStats and MatchEventStats for a Team without taking friendly matches into
   * account
   *
   * @param teamId The id of the team to calculate stats for
   * @return The TeamStats for that Team
   * @see TeamService#calculateTeamStatsWithFriendly(Long)
   */
  public TeamStats calculateTeamStatsWithoutFriendly(final Long teamId) {
    // Rejects a null id up front with an application error before any match query runs.
    if (teamId == null) {
      throw new ApplicationException("Cannot calculate TeamStats for Team with null id");
    }
    // Only competitive matches; the friendly variant below differs solely in using all matches of
    // the team.
    List<Match> matches = matchService.getCompetitiveMatchesForTeam(teamId);
    return calculateTeamStatsFromMatches(teamId, matches);
  }

  /**
   * Calculates the MatchStats and MatchEventStats for a Team taking friendly matches into account
   *
   * @param teamId The id of the team to calculate stats for
   * @return The TeamStats for that Team
   * @see TeamService#calculateTeamStatsWithoutFriendly(Long)
   */
  public TeamStats calculateTeamStatsWithFriendly(final Long teamId) {
    if (teamId == null) {
      throw new ApplicationException("Cannot calculate TeamStats for Team with null id");
    }
    List<Match> matches = matchService.getAllMatchesForTeam(teamId);
    return calculateTeamStatsFromMatches(teamId, matches);
  }

  /**
   * Calculates the MatchStats and MatchEventStats from a list of Matches
   *
   * @param teamId The id of the team to calculate the TeamStats for
   * @param matches The matches to retrieve stats from
   * @return A team stats object
   */
  private TeamStats calculateTeamStatsFromMatches(Long teamId, List<Match> matches) {
    // Gathers events from every match but keeps only those whose team id equals teamId, so the
    // opponent's events in the same match are left out; e.g. a match with two touchdowns per side
    // contributes two.
    List<MatchEvent> matchEvents = new ArrayList<>();
    matches.forEach(
        m ->
            matchEvents.addAll(
                m.getMatchEvents().stream()
                    .filter(me -> Objects.equals(teamId, me.getTeam().getId()))
                    .collect(Collectors.toList())));
    // Gets the full match list; StatsService itself skips matches not yet started or not involving
    // this team.
    MatchStats matchStats = statsService.calculateMatchStats(teamId, matches);
    MatchEventStats matchEventStats = statsService.calculateMatchEventStats(matchEvents);
    return TeamStats.builder().matchStats(matchStats).matchEventStats(matchEventStats).build();
  }

  public Optional<Team> fuzzyFindByNameAndHomeTown(String name, String homeTown) {
    log.debug("Fuzzy finding Team with name '{}' and homeTown '{}'", name, homeTown);
    // A null name becomes an empty string so the split below has a string to work on.
    name = name == null ? "" : name;
    // A null home town becomes a bare "%" pattern, which accepts any home town.
    homeTown = addWildcards(homeTown);
    // Patterns are tried from most to least specific: "Bern Grizzlies" gives "%Bern Grizzlies%",
    // then "%Bern%" and "%Grizzlies%". An empty name gives "%%" twice, since splitting "" yields
    // one empty part.
    List<String> searchNames = new ArrayList<>();
    searchNames.add(addWildcards(name));
    for (String n : name.split(" ")) {
      searchNames.add(addWildcards(n));
    }
    for (String namePart : searchNames) {
      List<Team> teams = teamRepository.findByNameLikeIgnoreCaseAndHomeTownLikeIgnoreCase(namePart, homeTown);
      log.debug("Found list of teams {}", teams);
      // A pattern wins only when it yields exactly one team; zero or several results fall through
      // to the next pattern.
      if (teams != null && teams.size() == 1) {
        Team team = teams.get(0);
        log.debug("Found fuzzy match for Team with name '{}' and homeTown '{}': {}", name, homeTown, team);
        return Optional.ofNullable(team);
      }
    }
    log.warn("Could not fuzzy find a Team with name '{}' and homeTown '{}'", name, homeTown);
    return Optional.empty();
  }

  /**
   * Wraps the value in "%" for substring LIKE matching; null becomes a lone "%" rather than being
   * wrapped.
   */
  private String addWildcards(String arg) {
    if (arg == null) {
      log.debug("Passed argument was null, setting to blank");
      arg = "%";
    } else {
      arg = String.format("%s%s%s", "%", arg, "%");
    }
    return arg;
  }

  public Optional<Team> findBySafvTeamIdAndLeagueName(Long safvTeamId, String leagueName) {
    List<Team> teams = teamRepository.findBySafvTeamId(safvTeamId);
    if (teams == null) {
      log.warn("Teams list returned from Repository was null");
      return Optional.empty();
    }
    // A single team with this id is returned without checking the league name at all.
    if (teams.size() == 1) {
      log.debug("Returning ");
      return Optional.ofNullable(teams.get(0));
    }
    // With no teams the filter leaves an empty list, giving an empty result; with several, the
    // league name must narrow them to exactly one.
    List<Team> filteredTeams = teams.stream().filter(t -> matchTeamByLeagueName(leagueName, t)).collect(Collectors.toList());
    log.debug("Filtered teams by leagueName '{}' and retrieved teams list {}", leagueName, filteredTeams);
    return filteredTeams.size() == 1 ? Optional.ofNullable(filteredTeams.get(0)) : Optional.empty();
  }

  private boolean matchTeamByLeagueName(String leagueName, Team t) {
    log.debug("Matching Team '{}' with league name '{}'", t, leagueName);
    League league = t.getLeague();
    // Missing league data on either side counts as a match, so such a team survives the filter.
    if (league == null || league.getName() == null || leagueName == null) {
      return true;
    }
    List<String> availableLeagues = Arrays.asList("NFFL A", "NFFL B", "NFFL Women");
    // "keine" selects teams whose league name is none of the three listed names.
    if ("keine".equals(leagueName)) {
      return !availableLeagues.contains(league.getName());
    } else {
      // Substring test in both directions: leagueName "NFFL" is contained in "NFFL A" and "NFFL
      // Women", so it matches teams of either league.
      return league.getName().contains(leagueName) || leagueName.contains(league.getName());
    }
  }

}
