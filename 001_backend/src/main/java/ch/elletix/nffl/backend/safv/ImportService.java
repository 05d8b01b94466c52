/*
 * Fetches all game days and matches from SafvClient and stores the ones not yet present as GameDay
 * and Match entities. Game days are saved before matches because SafvMatchMapper finds each
 * match's GameDay by querying the stored game days through GameDayService. SAFV league names on
 * the teams are rewritten to the NFFL form before a match is mapped, so the team lookup sees the
 * NFFL name. Each entry is saved in its own try block, so one failing entry is logged and the rest
 * still run, and entries already stored are skipped on repeated runs.
 */
package ch.elletix.nffl.backend.safv;

import ch.elletix.nffl.backend.domain.GameDay;
import ch.elletix.nffl.backend.domain.Match;
import ch.elletix.nffl.backend.exceptions.ApplicationException;
import ch.elletix.nffl.backend.repositories.GameDayRepository;
import ch.elletix.nffl.backend.repositories.MatchRepository;
import ch.elletix.nffl.backend.services.GameDayService;
import ch.elletix.nffl.backend.services.MatchService;
import ch.elletix.nffl.safvclient.SafvClient;
import ch.elletix.nffl.safvclient.dto.SafvGameDay;
import ch.elletix.nffl.safvclient.dto.SafvLeague;
import ch.elletix.nffl.safvclient.dto.SafvMatch;
import ch.elletix.nffl.safvclient.dto.SafvTeam;

import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@AllArgsConstructor
public class ImportService {
    /**
     * Exact league names as SAFV delivers them, each paired with the NFFL name that cleanSafvTeam
     * writes in its place.
     */
    private static final String SAFV_U13_NAME = "Flag Football U13";
    private static final String NFFL_U13_NAME = "NFFL U13";
    private static final String SAFV_U16_NAME = "Flag Football U16";
    private static final String NFFL_U16_NAME = "NFFL U16";

    private final SafvClient safvClient;
    private final SafvGameDayMapper safvGameDayMapper;
    private final SafvMatchMapper safvMatchMapper;
    private final GameDayService gameDayService;
    private final MatchService matchService;
    private final GameDayRepository gameDayRepository;
    private final MatchRepository matchRepository;

    public void importSchedule() {
        log.info("Starting import of schedule");

        final List<SafvGameDay> safvGameDays = safvClient.getGameDays();
        log.debug("SafvGameDays retrieved: {}", safvGameDays);
        final List<SafvMatch> safvMatches = safvClient.getMatches();
        log.debug("SafvMatches retrieved: {}", safvMatches);

        // Only a missing list stops the run; empty lists import nothing, null matches are filtered
        // out below, and a null game day entry fails inside saveSafvGameDay and is only logged.
        if (safvGameDays == null || safvMatches == null) {
            throw new ApplicationException("Could not retrieve SafvGameDays and SafvMatches");
        }

        safvGameDays.forEach(this::saveSafvGameDay);
        safvMatches.stream()
                .filter(Objects::nonNull)
                .forEach(m -> {
                    // Changes the DTOs' league names in place before mapping, e.g. a team in "Flag
                    // Football U13" is looked up under "NFFL U13".
                    cleanSafvTeam(m.getHomeTeam());
                    cleanSafvTeam(m.getAwayTeam());
                    saveSafvMatch(m);
                })
        ;

        log.info("Finished import of schedule");
    }

    public void reimportNewSchedule() {
        log.info("Starting re-import of schedule");

        final List<SafvGameDay> safvGameDays = safvClient.getGameDays();
        log.debug("SafvGameDays retrieved: {}", safvGameDays);
        final List<SafvMatch> safvMatches = safvClient.getMatches();
        log.debug("SafvMatches retrieved: {}", safvMatches);

        //todo implement new reimport logic

        log.info("Finished re-import of schedule");
        throw new ApplicationException("Reimport for new Schedules is not yet implemented");
    }

    /**
     * Skips a game day when one with the same SAFV id and stripped location exists, so one SAFV id
     * may produce separate GameDays for different venues.
     */
    private void saveSafvGameDay(SafvGameDay safvGameDay) {
        try {
            log.debug("Saving SafvGameDay {}", safvGameDay);
            final GameDay newGameDay = safvGameDayMapper.apply(safvGameDay);
            if (gameDayRepository.existsBySafvGameDayIdAndLocation(
                    newGameDay.getSafvGameDayId(), newGameDay.getLocation())) {
                log.info("SafvGameDay with id {} was already imported", safvGameDay.getId());
                return;
            }
            final GameDay gameDay = gameDayService.save(newGameDay);
            log.info("Imported GameDay with id {}", gameDay != null ? gameDay.getId() : null);
        } catch (Exception e) {
            log.error("Error saving SafvGameDay {}", safvGameDay);
            log.debug("Exception: ", e);
        }
    }

    /**
     * A match counts as imported when a Match with the same GameDay, both teams and time exists;
     * the mapper throws when a team cannot be resolved, and that is handled by the catch below.
     */
    private void saveSafvMatch(SafvMatch safvMatch) {
        try {
            log.debug("Saving SafvMatch {}", safvMatch);
            final Match newMatch = safvMatchMapper.apply(safvMatch);
            if (matchRepository.existsByGameDayAndHomeTeamAndAwayTeamAndTime(
                    newMatch.getGameDay(), newMatch.getHomeTeam(), newMatch.getAwayTeam(), newMatch.getTime())) {
                log.info("SafvMatch with id {} was already imported", safvMatch.getId());
                return;
            }
            final Match match = matchService.save(newMatch);
            log.info("Imported Match with id {}", match != null ? match.getId() : null);
        } catch (Exception e) {
            log.error("Error saving SafvMatch {}", safvMatch);
            // The suggestion reads nested fields that may be null, so it has its own catch and
            // cannot break the outer error handling.
            try {
                log.info(
                        "Import suggestion: homeTeam={}, awayTeam={}, time={}, safvGameDayId={}",
                        safvMatch.getHomeTeam().getName(),
                        safvMatch.getAwayTeam().getName(),
                        safvMatch.getTime(),
                        safvMatch.getGameDay().getId()
                );
            } catch (Exception exception) {
                log.debug("Could not generate import suggestion");
            }
            log.debug("Exception: ", e);
        }
    }

    /**
     * Null teams or leagues are left untouched, and any league name other than the two SAFV names
     * is kept as it is.
     */
    private void cleanSafvTeam(SafvTeam safvTeam) {
        if (safvTeam == null) {
            return;
        }
        final SafvLeague safvLeague = safvTeam.getLeague();
        if (safvLeague == null) {
            return;
        }
        if (Objects.equals(SAFV_U13_NAME, safvLeague.getName())) {
            log.debug("Changing U13 league name");
            safvLeague.setName(NFFL_U13_NAME);
        } else if (Objects.equals(SAFV_U16_NAME, safvLeague.getName())) {
            log.debug("Changing U16 league name");
            safvLeague.setName(NFFL_U16_NAME);
        }
    }
}
