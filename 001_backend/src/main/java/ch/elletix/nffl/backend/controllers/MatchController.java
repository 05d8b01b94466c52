/*
 * Handles reading matches and changing their state under /match. Handlers that change a match
 * first ask AuthorizationService whether the caller may update it. They then translate service
 * exceptions into HTTP statuses: NotFoundException becomes 404 and IllegalStateException becomes
 * 400. SecurityConfig leaves the GET endpoints and PUT status open to everyone, so for status
 * changes this authorization check is the gate. The notification endpoint needs ADMIN.
 */
package ch.elletix.nffl.backend.controllers;

import static org.springframework.http.HttpStatus.BAD_REQUEST;
import static org.springframework.http.HttpStatus.FORBIDDEN;
import static org.springframework.http.HttpStatus.NOT_FOUND;

import ch.elletix.nffl.backend.domain.Match;
import ch.elletix.nffl.backend.domain.enums.MatchStatus;
import ch.elletix.nffl.backend.dto.MatchDto;
import ch.elletix.nffl.backend.dto.MatchStatusDto;
import ch.elletix.nffl.backend.exceptions.NotFoundException;
import ch.elletix.nffl.backend.mappers.MatchMapper;
import ch.elletix.nffl.backend.services.AuthorizationService;
import ch.elletix.nffl.backend.services.MatchService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RequestMapping("/match")
@RestController
public class MatchController {

    /**
     * Both messages are shared by several handlers, so every 403 and every caught not-found case
     * returns the same text.
     */
    private static final String FORBIDDEN_EXCEPTION_MESSAGE = "Cannot access the Match with the credentials that were given";
    private static final String NOT_FOUND_EXCEPTION_MESSAGE = "Could not find a match with the given id";

    private final MatchMapper matchMapper;
    private final MatchService matchService;
    private final AuthorizationService authorizationService;

    @GetMapping
    public List<MatchDto> getLeagueAwareMatches() {
        return matchService.getLeagueAwareMatches().stream()
                .map(matchMapper::apply)
                .collect(Collectors.toList());
    }

    @GetMapping("/{id}")
    public MatchDto getMatchById(@PathVariable Long id) {
        // This lookup uses its own message with the id, not NOT_FOUND_EXCEPTION_MESSAGE.
        Match match = matchService.getMatchById(id)
                .orElseThrow(() -> new ResponseStatusException(NOT_FOUND, "Could not find Match with id " + id));
        return matchMapper.apply(match);
    }

    /**
     * Lets a client test its credentials for a match. It returns an empty 200 when allowed, a 403
     * when refused, and a 404 when the authorization lookup cannot find the match.
     */
    @GetMapping("/{matchId}/verify")
    public void verifyMatch(@PathVariable Long matchId) {
        try {
            if (!authorizationService.matchUpdateAuthorization(matchId)) {
                throw new ResponseStatusException(FORBIDDEN, FORBIDDEN_EXCEPTION_MESSAGE);
            }
        } catch (NotFoundException e) {
            throw new ResponseStatusException(NOT_FOUND, NOT_FOUND_EXCEPTION_MESSAGE);
        }
    }

    @PutMapping("/{matchId}/status")
    public void updateStatus(@PathVariable Long matchId, @RequestBody MatchStatusDto statusDto) {
        try {
            // Authorization runs before the body is inspected, so a caller without access gets 403
            // even when the status is missing or invalid.
            if (!authorizationService.matchUpdateAuthorization(matchId)) {
                throw new ResponseStatusException(FORBIDDEN, FORBIDDEN_EXCEPTION_MESSAGE);
            }
            // The ResponseStatusExceptions thrown inside this try are neither NotFoundException
            // nor IllegalStateException. They pass through the catch blocks unchanged.
            MatchStatus status = statusDto.getStatus();
            if (status == null) {
                throw new ResponseStatusException(BAD_REQUEST, "Status is a required field");
            }
            // Only STARTED and FINISHED can be set through this endpoint. Any other MatchStatus
            // value gets a 400 naming that value.
            switch (status) {
                case STARTED:
                    matchService.startMatch(matchId);
                    break;
                case FINISHED:
                    matchService.finishMatch(matchId);
                    break;
                default:
                    throw new ResponseStatusException(BAD_REQUEST, "Status " + status + " not allowed");
            }
        } catch (NotFoundException e) {
            throw new ResponseStatusException(NOT_FOUND, NOT_FOUND_EXCEPTION_MESSAGE);
        } catch (IllegalStateException e) {
            // The service reports a transition it refuses, such as finishing a match in the wrong
            // state, with IllegalStateException. Its message is passed on in the 400.
            throw new ResponseStatusException(BAD_REQUEST, e.getMessage());
        }
    }

    @PutMapping("/{id}/notification")
    public void sendNotifications(@PathVariable long id) {
        // The match is loaded here, so an unknown id gives a 404 before any notification is sent.
        // The service then receives the entity, not the id.
        Match match = matchService.getMatchById(id)
                .orElseThrow(() -> new ResponseStatusException(NOT_FOUND, NOT_FOUND_EXCEPTION_MESSAGE));
        matchService.sendRefereeNotificationForMatch(match);
    }

    public MatchController(final MatchMapper matchMapper,
                           final MatchService matchService,
                           final AuthorizationService authorizationService) {
        this.matchMapper = matchMapper;
        this.matchService = matchService;
        this.authorizationService = authorizationService;
    }
}
