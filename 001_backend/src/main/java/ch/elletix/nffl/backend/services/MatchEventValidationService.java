package ch.elletix.nffl.backend.services;

import ch.elletix.nffl.backend.domain.Match;
import ch.elletix.nffl.backend.domain.MatchEvent;
import ch.elletix.nffl.backend.domain.Player;
import ch.elletix.nffl.backend.domain.Team;
import ch.elletix.nffl.backend.domain.enums.MatchStatus;
import ch.elletix.nffl.backend.exceptions.NotFoundException;

import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Transactional
@Service
@RequiredArgsConstructor
public class MatchEventValidationService {

    private static final String USER_ERROR_PREFIX = "USER ERROR: ";
    private final MatchService matchService;
    private final PlayerValidationService playerValidationService;
    private final TeamValidationService teamValidationService;

    /**
     * Should be run before a new MatchEvent is saved.
     * Checks if the contained teamId is part of the Match, if the contained user is part of the Team
     * and if the referenced Match is not yet finished.
     *
     * @param matchEvent MatchEvent to validate
     * @param match      Match to check for
     * @throws IllegalStateException when the match is already finished or teamId or userId are not
     *                               part of the match or Team
     */
    public void validateNewMatchEvent(MatchEvent matchEvent, Match match) {
        // Check order: the Match must be changeable, then the Team must be valid, then the
        // optional Player. A FINISHED Match rejects every event, whatever its Team or Player.
        log.debug("Validating MatchEvent {} against Match {}", matchEvent, match);

        validateMatchChangeable(match);
        validateTeam(matchEvent, match);

        //if a Player is set, validate that as well
        if (matchEvent.getPlayer() != null) {
            // This runs only after validateTeam has passed, so the event's Team is known to be
            // non-null here.
            validatePlayer(matchEvent);
        }
    }

    /**
     * Validates that the Team associated with the MatchEvent is part of the Match
     *
     * @param matchEvent MatchEvent to validate
     * @param match      Match to compare to
     * @throws IllegalStateException if the MatchEvent has an invalid Team or does not participate in the Match
     */
    private void validateTeam(MatchEvent matchEvent, Match match) {
        // The null check must come first because isExistingTeamValid is given the Team directly.
        if (matchEvent.getTeam() == null || !teamValidationService.isExistingTeamValid(matchEvent.getTeam())) {
            log.info(USER_ERROR_PREFIX + "Invalid Team {} specified", matchEvent.getTeam());
            throw new IllegalStateException("The provided Team is invalid");
        }

        // The Team must equal either the home or the away Team. Any other valid Team is rejected.
        Team matchEventTeam = matchEvent.getTeam();
        //check if Team is actually part of Match
        if (!Objects.equals(match.getHomeTeam(), matchEventTeam) &&
                !Objects.equals(match.getAwayTeam(), matchEventTeam)) {
            log.info(USER_ERROR_PREFIX + "Team {} is not in Match {}", matchEventTeam, match);
            throw new IllegalStateException("The given Team is not participating in the Match");
        }
    }

    /**
     * Validates that if a Player is set on the MatchEvent, that it is a valid Player and
     * in the non-null Team of the event.
     *
     * @param matchEvent MatchEvent to validate
     */
    private void validatePlayer(MatchEvent matchEvent) {
        Player player = matchEvent.getPlayer();
        // A Player whose id is null is not reported as invalid; existsById throws
        // IllegalArgumentException for a null id.
        if (!playerValidationService.isExistingPlayerValid(player)) {
            log.info(USER_ERROR_PREFIX + "Invalid Player {} provided", player);
            throw new IllegalStateException("The provided Player is invalid");
        }

        //check if player is part of the team
        if (!Objects.equals(matchEvent.getTeam(), player.getTeam())) {
            log.info(USER_ERROR_PREFIX + "Player {} is not in Team {}", player, matchEvent.getTeam());
            throw new IllegalStateException("The provided Player is not in the correct Team");
        }

    }

    /**
     * Validates that the passed MatchEvent is in fact associated with the passed Match.
     * Also validates that the Match is still changeable (is not FINISHED)
     *
     * @param matchEvent MatchEvent in question
     * @param matchId    MatchId from the context
     * @throws IllegalStateException when the matchEvent is not related to matchId
     */
    public void validateDeleteMatchEvent(MatchEvent matchEvent, Long matchId) {
        Match match = matchService.getMatchById(matchId)
                .orElseThrow(() -> new NotFoundException("No Match with id " + matchId));
        // The FINISHED check runs before the association check, so a finished Match reports that
        // error even for an event from another Match.
        validateMatchChangeable(match);

        if (!Objects.equals(match, matchEvent.getMatch())) {
            throw new IllegalStateException("MatchEvent with id " + matchEvent.getId() + " is not associated with Match id "
                    + matchId + " and thus cannot be deleted in this context");
        }
    }

    /**
     * Only FINISHED blocks changes. Every other status, including STARTED, allows adding and
     * deleting events.
     */
    private void validateMatchChangeable(Match match) {
        if (match.getStatus() == MatchStatus.FINISHED) {
            throw new IllegalStateException("Cannot change MatchEvents on a finished Match");
        }
    }
}
