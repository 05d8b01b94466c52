package ch.elletix.nffl.backend.services;

import ch.elletix.nffl.backend.domain.Match;
import ch.elletix.nffl.backend.domain.MatchEvent;
import ch.elletix.nffl.backend.exceptions.NotFoundException;
import ch.elletix.nffl.backend.repositories.MatchEventRepository;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Transactional
@Service
@RequiredArgsConstructor
public class MatchEventService {

    private final MatchEventRepository matchEventRepository;
    private final MatchEventValidationService matchEventValidationService;
    private final MatchService matchService;

    /**
     * Returns a List of all the MatchEvents of a certain Match
     *
     * @param matchId Match to find MatchEvents for
     * @return List of MatchEvents
     */
    public List<MatchEvent> getAllMatchEventsForMatch(Long matchId) {
        // Going through the Match means an unknown matchId raises NotFoundException instead of
        // returning an empty list.
        return matchService.getMatchById(matchId)
                .orElseThrow(() -> new NotFoundException("Could not find Match with id " + matchId))
                .getMatchEvents();
    }

    /**
     * Adds a MatchEvent to the Match
     *
     * @param matchEvent MatchEvent to add to the Match
     * @param matchId    Id of the Match to add the MatchEvent to
     * @return persisted MatchEvent
     * @throws NotFoundException when an invalid matchId is provided
     */
    public MatchEvent addMatchEventToMatch(MatchEvent matchEvent, Long matchId) throws NotFoundException {
        // The Match is looked up before validation, so an unknown matchId fails with
        // NotFoundException before any other check runs.
        log.debug("Adding new MatchEvent {} to Match with id {}", matchEvent, matchId);
        Match match = matchService.getMatchById(matchId)
                .orElseThrow(() -> new NotFoundException("Could not find Match with id " + matchId));
        // Validation has to run before setMatch, so a rejected event (IllegalStateException) is
        // never linked to the Match or saved.
        matchEventValidationService.validateNewMatchEvent(matchEvent, match);
        log.debug("Adding Match {} to the MatchEvent and saving it", match);
        matchEvent.setMatch(match);
        return matchEventRepository.save(matchEvent);
    }

    /**
     * Deletes the MatchEvent from the repository
     *
     * @param matchEventId Id of the MatchEvent to delete
     * @param matchId      Id of the Match from which to delete the MatchEvent
     * @return deleted MatchEvent
     * @throws NotFoundException when the provided matchEventId is invalid
     */
    public MatchEvent deleteMatchEvent(Long matchEventId, Long matchId) throws NotFoundException {
        log.debug("Deleting MatchEvent with id {} from Match with id {}", matchEventId, matchId);
        // The event is loaded first, so an unknown matchEventId gives NotFoundException even when
        // matchId is also wrong.
        MatchEvent matchEvent = matchEventRepository.findById(matchEventId).orElseThrow(() ->
                new NotFoundException("Could not find MatchEvent with id " + matchEventId));
        // This loads the Match again by matchId, checks that it is not FINISHED and checks that
        // the event belongs to it.
        matchEventValidationService.validateDeleteMatchEvent(matchEvent, matchId);
        log.debug("Checks passed, deleting MatchEvent {}", matchEvent);
        matchEventRepository.delete(matchEvent);
        // The returned instance is the one that was just deleted and no longer exists in the
        // repository.
        return matchEvent;
    }

    /**
     * @param playerId PlayerId to fetch events for
     * @return all MatchEvents for a certain player
     */
    public List<MatchEvent> getAllMatchEventsForPlayer(Long playerId) {
        // Events from friendly Matches are included here.
        return matchEventRepository.findAllByPlayerId(playerId);
    }

    /**
     * @param playerId PlayerId to fetch competitive events for
     * @return all non-friendly Match Events for the player
     */
    public List<MatchEvent> getCompetitiveMatchEventsForPlayer(Long playerId) {
        return matchEventRepository.findAllByPlayerIdAndMatchFriendlyFalse(playerId);
    }
}
