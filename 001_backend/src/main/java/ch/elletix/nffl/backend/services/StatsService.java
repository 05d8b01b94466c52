package ch.elletix.nffl.backend.services;

import ch.elletix.nffl.backend.domain.Match;
import ch.elletix.nffl.backend.domain.MatchEvent;
import ch.elletix.nffl.backend.domain.enums.MatchStatus;
import ch.elletix.nffl.backend.models.MatchEventStats;
import ch.elletix.nffl.backend.models.MatchStats;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Holds no state: each calculate call builds and returns its own stats object, so concurrent calls
 * never share counters.
 */
@Transactional
@Service
@Slf4j
public class StatsService {

  /**
   * Calculates stats based on match events
   *
   * @param matchEvents The MatchEvents to calculate stats for
   * @return The match event stats from those MatchEvents
   */
  public MatchEventStats calculateMatchEventStats(final List<MatchEvent> matchEvents) {
    log.debug("Calculating MatchEventStats for MatchEvents {}", matchEvents);
    MatchEventStats stats = new MatchEventStats();
    matchEvents.forEach(updateMatchEventStats(stats));
    return stats;
  }

  /**
   * Creates a consumer that updates MatchEventStats with each MatchEvent passed to it
   *
   * @param stats the MatchEventStats object to update
   * @return A consumer updating the MatchEventStats
   */
  private Consumer<MatchEvent> updateMatchEventStats(MatchEventStats stats) {
    // Event types not listed below are skipped without counting. An event with a null type throws
    // NullPointerException, because a switch on a null enum does.
    return e -> {
      switch (e.getType()) {
        case TOUCHDOWN:
          log.debug("Found a TOUCHDOWN");
          stats.incrementTouchdowns();
          break;
        case ONE_POINT_TRY:
          log.debug("Found a ONE_POINT_TRY");
          stats.incrementOnePointTries();
          break;
        case TWO_POINT_TRY:
          log.debug("Found a TWO_POINT_TRY");
          stats.incrementTwoPointTries();
          break;
        case INTERCEPTION:
          log.debug("Found a INTERCEPTION");
          stats.incrementInterceptions();
          break;
        case SACK:
          log.debug("Found a SACK");
          stats.incrementSacks();
          break;
        case SAFETY:
          log.debug("Found a SAFETY");
          stats.incrementSafeties();
          break;
      }
    };
  }

  /**
   * Calculates MatchStats based on a Team's outcomes
   *
   * @param teamId The id of the team to calculate match stats for
   * @param matches The matches to update the stats for
   * @return The match stats for the Matches passed in
   */
  public MatchStats calculateMatchStats(final Long teamId, final List<Match> matches) {
    log.debug("Calculating MatchStats for team {} and Matches {}", teamId, matches);
    final MatchStats stats = new MatchStats();
    matches.forEach(updateMatchStats(teamId, stats));
    log.debug("Returning MatchStats {}", stats);
    return stats;
  }

  /**
   * Creates a consumer that updates the MatchStats for a team with each Match passed to it
   *
   * @param teamId The team to calculate stats for
   * @param stats The MatchStats object to update
   * @return A consumer updating the match stats
   */
  private Consumer<Match> updateMatchStats(final Long teamId, final MatchStats stats) {
    return m -> {
      // This check runs before incrementGames, so matches that have not started, or that the team
      // did not play in, are not counted as games.
      if (!matchStatsUpdateIsValid(teamId, m)) {
        log.debug("Won't update MatchStats for this Match {}", m);
        return;
      }
      // Every valid match counts as a game. A result other than HOME_WIN or AWAY_WIN adds a game
      // but neither a win nor a loss. A null result throws NullPointerException.
      stats.incrementGames();
      switch (m.getMatchResult()) {
        case HOME_WIN:
          log.debug("Found a home team win");
          // The else branch counts a loss. That holds because the check above ensures the team
          // played away when it is not the home team.
          if (Objects.equals(teamId, m.getHomeTeam().getId())) {
            log.debug("Incrementing wins");
            stats.incrementWins();
          } else {
            log.debug("Incrementing losses");
            stats.incrementLosses();
          }
          break;
        case AWAY_WIN:
          log.debug("Found an away team win");
          if (Objects.equals(teamId, m.getAwayTeam().getId())) {
            log.debug("Incrementing wins");
            stats.incrementWins();
          } else {
            log.debug("Incrementing losses");
            stats.incrementLosses();
          }
          break;
      }
    };
  }

  /**
   * Checks to see if the MatchStats should be updated for this teamId
   *
   * @param teamId The id of the team to check membership on
   * @param match The match to check
   * @return True if the stats update is valid
   */
  private boolean matchStatsUpdateIsValid(final Long teamId, final Match match) {
    // A null status is not NOT_STARTED, so such a match passes this check.
    if (Objects.equals(match.getStatus(), MatchStatus.NOT_STARTED)) {
      log.debug("Match has not started yet");
      return false;
    }
    // A null teamId would match a team whose id is also null.
    return Objects.equals(teamId, match.getHomeTeam().getId())
        || Objects.equals(teamId, match.getAwayTeam().getId());
  }
}
