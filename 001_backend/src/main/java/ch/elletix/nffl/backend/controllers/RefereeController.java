/*
 * Serves the referee HTTP endpoints of a match: replacing its referee crew, listing referees that
 * could officiate it, and searching referees by text. Each handler maps DTOs to domain objects
 * with the mappers, delegates to RefereeService and maps the results back. Service exceptions
 * become ResponseStatusExceptions, so Spring answers with 404 or 400 instead of a server error.
 * Only the crew update consults AuthorizationService first.
 */
package ch.elletix.nffl.backend.controllers;

import static org.springframework.http.HttpStatus.BAD_REQUEST;
import static org.springframework.http.HttpStatus.FORBIDDEN;
import static org.springframework.http.HttpStatus.NOT_FOUND;

import ch.elletix.nffl.backend.dto.RefereeCrewDto;
import ch.elletix.nffl.backend.dto.RefereeDto;
import ch.elletix.nffl.backend.exceptions.ApplicationException;
import ch.elletix.nffl.backend.exceptions.NotFoundException;
import ch.elletix.nffl.backend.mappers.RefereeCrewMapper;
import ch.elletix.nffl.backend.mappers.RefereeMapper;
import ch.elletix.nffl.backend.services.AuthorizationService;
import ch.elletix.nffl.backend.services.RefereeService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
public class RefereeController {

    private final RefereeMapper refereeMapper;
    private final RefereeCrewMapper refereeCrewMapper;
    private final RefereeService refereeService;
    private final AuthorizationService authorizationService;

    /**
     * The authorization check runs before any mapping or service call, so a denied request changes
     * nothing and gets 403. That exception is not a NotFoundException, so it passes the catch
     * untouched. The incoming DTO becomes a RefereeCrew, the service stores it for the match, and
     * the crew it returns is mapped back, so the response shows what was saved. A
     * NotFoundException from the check or from the update becomes 404 with its message.
     */
    @PutMapping("/match/{matchId}/crew")
    public RefereeCrewDto updateRefereeCrew(@PathVariable Long matchId, @RequestBody RefereeCrewDto refereeCrewDto) {
        try {
            if (!authorizationService.matchUpdateAuthorization(matchId)) {
                throw new ResponseStatusException(FORBIDDEN, "Cannot access the Match with the credentials that were given");
            }
            return refereeCrewMapper.apply(
                    refereeService.updateRefereeCrew(matchId, refereeCrewMapper.apply(refereeCrewDto)));
        } catch (NotFoundException e) {
            throw new ResponseStatusException(NOT_FOUND, e.getMessage());
        }
    }

    /**
     * A NotFoundException from the lookup becomes 404; an empty result is still a 200 with an
     * empty JSON array.
     */
    @GetMapping("/match/{matchId}/referees")
    public List<RefereeDto> getPotentialReferees(@PathVariable Long matchId) {
        try {
            return refereeService.getPotentialRefereesForMatch(matchId).stream()
                    .map(refereeMapper::apply)
                    .collect(Collectors.toList());
        } catch (NotFoundException e) {
            throw new ResponseStatusException(NOT_FOUND, e.getMessage());
        }
    }

    /**
     * The search parameter is required, so Spring answers 400 when it is absent; an
     * ApplicationException from the service also becomes 400.
     */
    @GetMapping("/referee")
    public List<RefereeDto> searchReferees(@RequestParam String search) {
        try {
            return refereeService.searchReferees(search).stream()
                    .map(refereeMapper::apply)
                    .collect(Collectors.toList());
        } catch (ApplicationException e) {
            throw new ResponseStatusException(BAD_REQUEST, e.getMessage());
        }
    }

    public RefereeController(final RefereeMapper refereeMapper,
                             final RefereeCrewMapper refereeCrewMapper,
                             final RefereeService refereeService,
                             final AuthorizationService authorizationService) {
        this.refereeMapper = refereeMapper;
        this.refereeCrewMapper = refereeCrewMapper;
        this.refereeService = refereeService;
        this.authorizationService = authorizationService;
    }
}
