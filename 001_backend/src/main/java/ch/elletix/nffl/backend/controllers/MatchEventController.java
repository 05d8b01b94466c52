/*
 * Lists, adds and deletes the events of one match, under a path that always includes matchId.
 * Writes first check AuthorizationService for that match and then delegate to MatchEventService.
 * The mapper converts between DTO and entity in both directions. SecurityConfig leaves these POST
 * and DELETE paths open, so the per-match authorization check is what restricts writes. Service
 * exceptions become 404 for not found and 400 for rejected input or state.
 */
package ch.elletix.nffl.backend.controllers;

import static org.springframework.http.HttpStatus.BAD_REQUEST;
import static org.springframework.http.HttpStatus.FORBIDDEN;
import static org.springframework.http.HttpStatus.NOT_FOUND;

import ch.elletix.nffl.backend.domain.MatchEvent;
import ch.elletix.nffl.backend.dto.MatchEventDto;
import ch.elletix.nffl.backend.exceptions.ApplicationException;
import ch.elletix.nffl.backend.exceptions.NotFoundException;
import ch.elletix.nffl.backend.mappers.MatchEventMapper;
import ch.elletix.nffl.backend.services.AuthorizationService;
import ch.elletix.nffl.backend.services.MatchEventService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RequestMapping("/match/{matchId}/matchEvent")
@RestController
public class MatchEventController {

    private final MatchEventMapper matchEventMapper;
    private final MatchEventService matchEventService;
    private final AuthorizationService authorizationService;

    @GetMapping
    public List<MatchEventDto> getMatchEventsForMatch(@PathVariable Long matchId) {
        try {
            // An unknown match comes back from the service as NotFoundException. It is turned into
            // a 404 that keeps the service's message.
            return matchEventService.getAllMatchEventsForMatch(matchId).stream()
                    .map(matchEventMapper::apply)
                    .collect(Collectors.toList());
        } catch (NotFoundException e) {
            throw new ResponseStatusException(NOT_FOUND, e.getMessage());
        }
    }

    /**
     * A successful add answers 201 Created with the saved event as the body.
     */
    @PostMapping
    @ResponseStatus(HttpStatus.CREATED)
    public MatchEventDto addMatchEvent(@PathVariable Long matchId, @RequestBody MatchEventDto matchEventDto) {
        try {
            // The check comes before DTO mapping, so a request without access is refused before
            // its body is used.
            if (!authorizationService.matchUpdateAuthorization(matchId)) {
                throw new ResponseStatusException(FORBIDDEN, "Cannot access the Match with the credentials that were given");
            }
            // The DTO is mapped to an entity without a match. The service attaches it to matchId,
            // and the saved result is mapped back so the response reflects what was stored.
            final MatchEvent matchEvent = matchEventMapper.apply(matchEventDto);
            return matchEventMapper.apply(matchEventService.addMatchEventToMatch(matchEvent, matchId));
        } catch (NotFoundException e) {
            throw new ResponseStatusException(NOT_FOUND, e.getMessage());
        } catch (IllegalStateException | ApplicationException e) {
            // ApplicationException is caught only here. Unlike delete, add can also fail with a
            // domain validation error, which is returned as a 400.
            throw new ResponseStatusException(BAD_REQUEST, e.getMessage());
        }
    }

    @DeleteMapping("/{matchEventId}")
    public MatchEventDto deleteMatchEvent(@PathVariable Long matchId, @PathVariable Long matchEventId) {
        try {
            if (!authorizationService.matchUpdateAuthorization(matchId)) {
                throw new ResponseStatusException(FORBIDDEN, "Cannot access the Match with the credentials that were given");
            }
            // Both ids go to the service, so it can tell an event id from the wrong match apart
            // from a valid one. The response body is the removed event.
            return matchEventMapper.apply(matchEventService.deleteMatchEvent(matchEventId, matchId));
        } catch (NotFoundException e) {
            throw new ResponseStatusException(NOT_FOUND, e.getMessage());
        } catch (IllegalStateException e) {
            throw new ResponseStatusException(BAD_REQUEST, e.getMessage());
        }
    }

    public MatchEventController(final MatchEventMapper matchEventMapper,
                                final MatchEventService matchEventService,
                                final AuthorizationService authorizationService) {
        this.matchEventMapper = matchEventMapper;
        this.matchEventService = matchEventService;
        this.authorizationService = authorizationService;
    }
}
