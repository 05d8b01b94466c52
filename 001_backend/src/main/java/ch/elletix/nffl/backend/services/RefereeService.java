package ch.elletix.nffl.backend.services;

import ch.elletix.nffl.backend.domain.Match;
import ch.elletix.nffl.backend.domain.Referee;
import ch.elletix.nffl.backend.domain.RefereeCrew;
import ch.elletix.nffl.backend.exceptions.ApplicationException;
import ch.elletix.nffl.backend.exceptions.NotFoundException;
import ch.elletix.nffl.backend.repositories.MatchRepository;
import ch.elletix.nffl.backend.repositories.RefereeRepository;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Transactional
@Service
@AllArgsConstructor
public class RefereeService {

    private final RefereeRepository refereeRepository;
    private final MatchRepository matchRepository;
    private final MatchService matchService;

    /**
     * Returns all Referee entities which match the provided search String
     *
     * @param search search term to use for the name of the searched Referee
     * @return List of found Referees
     * @throws ApplicationException if the search term is blank
     */
    public List<Referee> searchReferees(String search) {
        if (StringUtils.isBlank(search)) {
            throw new ApplicationException("Referee search term cannot be blank");
        }

        // clean up search (single space instead of any number of spaces, trimmed)
        search = search.replaceAll(" +", " ").trim();
        return refereeRepository.findByName(search);
    }

    /**
     * Fetches a list of all Referees that could potentially officiate this match.
     *
     * @param matchId Id of the Match to get the Referees for
     * @return List of the potential Referees (from the referee Teams of the Match and RefsOnly)
     * @throws NotFoundException if the matchId is invalid
     */
    public List<Referee> getPotentialRefereesForMatch(Long matchId) {
        log.debug("Retrieving potential Referees for Match with id {}", matchId);
        final Match match = matchService.getMatchById(matchId)
                .orElseThrow(() -> new NotFoundException("Did not find a RefereeCrew with the specified id"));

        List<Referee> refs = new ArrayList<>();
        // Players of every referee Team are added first, then every referee-only Referee.
        match.getRefereeTeams().forEach(t -> refs.addAll(t.getPlayers()));
        // Both sources are appended without deduplication, so the list keeps whatever the two
        // sources return, in that order.
        refs.addAll(refereeRepository.findAllOnlyReferee());

        log.debug("Returning List of Referees {}", refs);
        return refs;
    }

    /**
     * Updates the RefereeCrew stored on the Match.
     * If there is none, a new one is created.
     * References existing Referee entities.
     * Only updates the Positions which are not null.
     *
     * @param matchId     Id of the Match to save the RefereeCrew to
     * @param refereeCrew RefereeCrew to update (will be merged with existing one)
     * @return persisted (potentially updated) RefereeCrew
     * @throws NotFoundException when an invalid matchId is provided
     */
    public RefereeCrew updateRefereeCrew(Long matchId, RefereeCrew refereeCrew) throws NotFoundException {
        log.debug("Updating RefereeCrew for Match with id {}; new crew: {}", matchId, refereeCrew);
        final Match match = matchService.getMatchById(matchId)
                .orElseThrow(() -> new NotFoundException("Did not find a RefereeCrew with the specified id"));

        //will be null if the Match has no crew yet
        RefereeCrew storedCrew = match.getRefereeCrew();
        if (storedCrew == null) {
            log.debug("Creating new Referee Crew for Match with id {}", matchId);
            storedCrew = new RefereeCrew();
            match.setRefereeCrew(storedCrew);
        }
        //set HeadRef if it was sent
        if (refereeCrew.getHeadRef() != null) {
            log.debug("Updating HeadRef as {}", refereeCrew.getHeadRef());
            storedCrew.setHeadRef(refereeCrew.getHeadRef());
        }

        //set DownJudge if it was sent
        if (refereeCrew.getDownJudge() != null) {
            log.debug("Updating DownJudge as {}", refereeCrew.getDownJudge());
            storedCrew.setDownJudge(refereeCrew.getDownJudge());
        }

        //set FieldJudge if it was sent
        if (refereeCrew.getFieldJudge() != null) {
            log.debug("Updating FieldJudge as {}", refereeCrew.getFieldJudge());
            storedCrew.setFieldJudge(refereeCrew.getFieldJudge());
        }

        //set SideJudge if it was sent
        if (refereeCrew.getSideJudge() != null) {
            log.debug("Updating SideKeeper as {}", refereeCrew.getSideJudge());
            storedCrew.setSideJudge(refereeCrew.getSideJudge());
        }

        // The crew is read from the saved Match, so a newly created crew comes back as the Match
        // holds it after the save.
        return matchRepository.save(match).getRefereeCrew();
    }
}
