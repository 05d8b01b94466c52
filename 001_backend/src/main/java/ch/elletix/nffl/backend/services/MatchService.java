package ch.elletix.nffl.backend.services;

import ch.elletix.nffl.backend.domain.Match;
import ch.elletix.nffl.backend.domain.enums.MatchStatus;
import ch.elletix.nffl.backend.exceptions.ApplicationException;
import ch.elletix.nffl.backend.exceptions.NotFoundException;
import ch.elletix.nffl.backend.notification.NotificationReceiver;
import ch.elletix.nffl.backend.notification.Notifier;
import ch.elletix.nffl.backend.repositories.MatchRepository;
import ch.elletix.nffl.backend.util.components.GlobalRequestContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@Transactional
@AllArgsConstructor
public class MatchService {

    private final GlobalRequestContext globalRequestContext;
    private final MatchRepository matchRepository;
    private final Notifier notifier;

    public List<Match> getAllMatches() {
        return matchRepository.findAll();
    }

    /**
     * @return a League aware list of Matches
     */
    public List<Match> getLeagueAwareMatches() {
        // With no League in the request context, Matches from every League are returned.
        if (globalRequestContext.getLeague() == null) {
            return getAllMatches();
        }
        Long leagueId = globalRequestContext.getLeague().getId();
        // The same id is passed twice, so a Match counts when either the home Team or the away
        // Team is in the League.
        return matchRepository.findAllByHomeTeamLeagueIdEqualsOrAwayTeamLeagueIdEquals(leagueId, leagueId);
    }

    /**
     * @param gameDayId GameDayId to get the Matches for
     * @return GameDay aware and League aware List of Matches
     */
    public List<Match> getLeagueAwareMatchesByGameDayId(Long gameDayId) {
        // All Matches of the GameDay are loaded first, and the League filter is applied afterwards
        // in memory.
        List<Match> gameDayMatches = matchRepository.findAllByGameDayId(gameDayId);
        if (globalRequestContext.getLeague() == null) {
            return gameDayMatches;
        }
        return gameDayMatches.stream()
                .filter(match -> match.inLeague(globalRequestContext.getLeague()))
                .collect(Collectors.toList());
    }

    /**
     * Verifies if the providedToken equals the one on the Match with id matchId.
     *
     * @param matchId       Id of the Match to compare to
     * @param providedToken MatchToken to verify
     * @return true if the tokens match, false if not
     * @throws NotFoundException when an invalid matchId is provided
     */
    public boolean verifyMatchToken(Long matchId, String providedToken) {
        log.debug("Verifying match token for Match with id {}", matchId);
        final Match actualMatch = getMatchById(matchId)
                .orElseThrow(() -> new NotFoundException("No Match with id " + matchId));
        // Without this check, a Match with no token would accept a null providedToken, because
        // Objects.equals(null, null) is true.
        if (Objects.isNull(actualMatch.getToken())) {
            log.debug("empty match returned from repository");
            return false;
        }
        return Objects.equals(actualMatch.getToken(), providedToken);
    }

    /**
     * Changes the state of a Match to STARTED if it is not FINISHED.
     *
     * @param matchId Id of the Match to start
     * @throws IllegalStateException when the Match is finished
     * @throws NotFoundException     when the matchId is invalid
     */
    public void startMatch(Long matchId) {
        Optional<Match> optionalMatch = getMatchById(matchId);
        if (optionalMatch.isEmpty()) {
            log.warn("Could not find a Match with id " + matchId);
            throw new NotFoundException("No Match with id " + matchId);
        }

        Match match = optionalMatch.get();
        // Every status except FINISHED may be moved to STARTED, and STARTED itself may be set
        // again.
        if (match.getStatus().equals(MatchStatus.FINISHED)) {
            log.warn("Tried to change state from FINISHED to STARTED");
            throw new IllegalStateException("Cannot change state from FINISHED to STARTED");
        }

        match.setStatus(MatchStatus.STARTED);
        matchRepository.save(match);
    }

    /**
     * Changes the state of a Match to FINISHED
     *
     * @param matchId Id of the Match to finish
     * @throws NotFoundException when the matchId is invalid
     */
    public void finishMatch(Long matchId) {
        Optional<Match> optionalMatch = getMatchById(matchId);
        if (optionalMatch.isEmpty()) {
            log.warn("Could not find a Match with id " + matchId);
            throw new NotFoundException("No Match with id " + matchId);
        }

        Match match = optionalMatch.get();
        // No status check is made: a Match can be finished from any state, including one that is
        // already FINISHED.
        match.setStatus(MatchStatus.FINISHED);
        matchRepository.save(match);
    }

    public Optional<Match> getMatchById(Long id) {
        log.debug("Fetching Match with id " + id);
        return matchRepository.findById(id);
    }

    public List<Match> getAllMatchesForTeam(Long teamId) {
        return matchRepository.findAllByHomeTeamIdEqualsOrAwayTeamIdEquals(teamId, teamId);
    }

    /**
     * @param teamId TeamId to get non-friendly matches for
     * @return all non-friendly matches of a Team
     */
    public List<Match> getCompetitiveMatchesForTeam(Long teamId) {
        // The nulls are dropped before isFriendly is called on each Match.
        return getAllMatchesForTeam(teamId).stream()
                .filter(Objects::nonNull)
                .filter(match -> !match.isFriendly())
                .collect(Collectors.toList());
    }

    public Match save(Match match) {
        log.debug("Saving Match {}", match);
        return matchRepository.save(match);
    }

    /**
     * Sends the referee notification for a Match
     * A failed notification does not roll back the surrounding transaction, so a GameDay goes on notifying its other Matches.
     *
     * @param match Match to send the notifications for
     */
    @Transactional(noRollbackFor = Exception.class)
    public void sendRefereeNotificationForMatch(Match match) {
        if (match == null) {
            throw new ApplicationException("Cannot send referee notification to a null Match");
        }

        // The referee Teams are copied into a new list, so adding the crew's referees does not
        // change the Match's own collection.
        List<NotificationReceiver> receivers = new ArrayList<>(match.getRefereeTeams());
        // A Match without a crew notifies only its referee Teams.
        if (match.getRefereeCrew() != null) {
            receivers.addAll(match.getRefereeCrew().getReferees());
        }

        notifier.sendMatchNotification(receivers, match);
    }
}
