/*
 * Reads and stores GameDays, filtered by the league in GlobalRequestContext when one is set, and
 * runs two scheduled jobs: a nightly rebuild of each game day's league list from its matches, and
 * a Thursday-evening referee notification run for upcoming game days. Notifications are sent match
 * by match through MatchService, and failures are counted rather than thrown. Each run ends with a
 * summary sent to the admin through Notifier. The class also resolves which stored GameDay a SAFV
 * game day refers to, and the schedule import relies on this to attach matches.
 */
package ch.elletix.nffl.backend.services;

import ch.elletix.nffl.backend.domain.GameDay;
import ch.elletix.nffl.backend.domain.League;
import ch.elletix.nffl.backend.domain.Match;
import ch.elletix.nffl.backend.exceptions.ApplicationException;
import ch.elletix.nffl.backend.exceptions.NotFoundException;
import ch.elletix.nffl.backend.notification.Notifier;
import ch.elletix.nffl.backend.repositories.GameDayRepository;
import ch.elletix.nffl.backend.safv.SafvGameDayMapper;
import ch.elletix.nffl.backend.util.components.GlobalRequestContext;
import ch.elletix.nffl.safvclient.dto.SafvGameDay;

import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
@Slf4j
@AllArgsConstructor
public class GameDayService {
    public static final String REFEREE_NOTIFICATION_SUMMARY_TITLE = "Referee notification summary";
    public static final String REFEREE_NOTIFICATION_SUMMARY_MESSAGE = "Send a total of %s notifications\nsuccess: %s\nfailure: %s";

    private final GlobalRequestContext globalRequestContext;
    private final GameDayRepository gameDayRepository;
    private final MatchService matchService;
    private final Notifier notifier;
    private final Environment environment;
    private final SafvGameDayMapper safvGameDayMapper;

    List<GameDay> getAllGameDays() {
        log.debug("Fetching all GameDays from repository");
        return gameDayRepository.findAll();
    }

    /**
     * Without a league in the request context every GameDay is returned; otherwise only the
     * GameDays linked to that league are returned.
     */
    public List<GameDay> getLeagueAwareGameDays() {
        log.debug("Calculating league aware gameDays");
        final League league = globalRequestContext.getLeague();
        if (league == null) {
            return getAllGameDays();
        }
        return gameDayRepository.findAllByLeagues(league);
    }

    public Optional<GameDay> getGameDayById(Long id) {
        log.debug("Fetching GameDay with id " + id);
        return gameDayRepository.findById(id);
    }

    public GameDay save(GameDay gameDay) {
        log.debug("Saving GameDay {}", gameDay);
        return gameDayRepository.save(gameDay);
    }

    /**
     * Runs every day at 02:00 and rebuilds the league list of every stored GameDay.
     */
    @Scheduled(cron = "0 0 2 * * *")
    public void updateLeagueMappings() {
        getAllGameDays().forEach(this::updateLeagueMapping);
    }

    /**
     * Runs Thursdays at 21:00 but does nothing unless the "prod" profile is active, so other
     * environments never send these notifications on schedule.
     */
    @Scheduled(cron = "0 0 21 * * THU")
    public void sendRefereeNotifications() {
        if (Arrays.stream(environment.getActiveProfiles()).noneMatch(profile -> "prod".equals(profile))) {
            log.info("Skipping scheduled referee notifications in non-prod environment");
            return;
        }
        log.info("Starting scheduled referee notifications");
        sendRefereeNotificationsForDate(LocalDate.now());
        log.info("Finished scheduled referee notifications");
    }

    /**
     * Covers game days from the given date up to three days later, so the Thursday run reaches the
     * following Sunday; a null date falls back to today.
     */
    void sendRefereeNotificationsForDate(LocalDate date) {
        if (date == null) {
            log.warn("Date passed for sending of referee notifications was null, falling back to now()");
            date = LocalDate.now();
        }
        List<GameDay> gameDays = gameDayRepository.findByDateBetween(date, date.plusDays(3));
        log.info("Sending information for GameDays {}", gameDays);
        gameDays.forEach(this::sendRefereeNotificationsForGameDay);
    }

    /**
     * Throws NotFoundException for an unknown id before any notification is sent.
     */
    public void sendRefereeNotificationsForGameDayId(long id) {
        log.info("Sending referee notification for GameDay with id {}", id);
        final GameDay gameDay = gameDayRepository
                .findById(id)
                .orElseThrow(() -> new NotFoundException(MessageFormat.format("Could not find GameDay with id {0}", id)));
        sendRefereeNotificationsForGameDay(gameDay);
    }

    /**
     * Counts each match as a success or a failure, e.g. five matches with one null and one
     * throwing give a summary of a total of 5, with success 3 and failure 2. A null match list
     * instead alerts the admin and throws, so no notification is attempted for any match.
     */
    public void sendRefereeNotificationsForGameDay(GameDay gameDay) {
        int success = 0;
        int failure = 0;
        final List<Match> matches = gameDay.getMatches();
        if (matches == null) {
            notifier.sendAdminNotification("Referee Notifications failed", "Failed to send referee notifications");
            throw new ApplicationException("Could not notify referees because Matches were null");
        }
        for (Match m : matches) {
            if (m == null) {
                failure++;
                log.warn("Cannot send referee notification for Match that is null");
                continue;
            }
            try {
                matchService.sendRefereeNotificationForMatch(m);
                success++;
            } catch (Exception e) {
                failure++;
                //no throw here to make sure all matches get a notification
                log.error("Could not send referee notification for match with id {}", m.getId(), e);
            }
        }
        // A failed summary send is only logged, so notifications already sent stay sent and the
        // caller gets no exception.
        try {
            notifier.sendAdminNotification(
                    REFEREE_NOTIFICATION_SUMMARY_TITLE,
                    String.format(REFEREE_NOTIFICATION_SUMMARY_MESSAGE, (success + failure), success, failure));
        } catch (Exception e) {
            //if the summary could not be sent, still log at least that an error happened
            log.error("Failed to send summary email for referee notifications", e);
        }
    }

    /**
     * The HashSet removes leagues shared by several matches, so each league appears once; the
     * previous league list is replaced rather than merged.
     */
    void updateLeagueMapping(GameDay gameDay) {
        log.info("Updating League mappings for GameDay {}", gameDay);
        final HashSet<League> leagues = new HashSet<>();
        gameDay.getMatches().forEach(m -> leagues.addAll(m.getAssociatedLeagues()));
        gameDay.setLeagues(new ArrayList<>(leagues));
        log.info("Setting new Leagues {}", gameDay.getLeagues());
        gameDayRepository.save(gameDay);
    }

    /**
     * Tries three lookups and returns a result only when exactly one GameDay matches: first by
     * SAFV id, then those id hits filtered by the location the mapper derives from the venue, then
     * by date alone. For example, two GameDays with the same SAFV id at "Hall A" and "Hall B" are
     * told apart by location. If none or several remain, the date lookup is tried, and an empty
     * result means no unique match was found.
     */
    public Optional<GameDay> findGameDayForSafvGameDay(SafvGameDay safvGameDay) {
        if (safvGameDay == null) {
            log.warn("Could not map Match to GameDay because the associated GameDay was null");
            return Optional.empty();
        }
        if (safvGameDay.getId() != null) {
            // first try: lookup by id
            List<GameDay> gameDays = gameDayRepository.findBySafvGameDayId(safvGameDay.getId());
            log.debug("GameDays retrieved from repository for SafvGameDay id {}: {}", safvGameDay.getId(), gameDays);
            if (gameDays.size() == 1) {
                final GameDay gameDay = gameDays.get(0);
                log.debug("Returning GameDay after repository lookup: {}", gameDay);
                return Optional.ofNullable(gameDay);
            }
            // narrow down the GameDays found for the id by their location
            final String location = safvGameDayMapper.apply(safvGameDay).getLocation();
            gameDays = gameDays
                    .stream()
                    .filter(Objects::nonNull)
                    .filter(g -> Objects.equals(g.getLocation(), location))
                    .collect(Collectors.toList());
            if (gameDays.size() == 1) {
                final GameDay gameDay = gameDays.get(0);
                log.debug("Returning GameDay after streaming: {}", gameDay);
                return Optional.ofNullable(gameDay);
            }
        }
        // fallback to matching by date, but only if exactly one GameDay was found
        if (safvGameDay.getDate() != null) {
        // Also reached when the id is null or the id lookups stayed ambiguous; a date with two
        // stored GameDays cannot be resolved this way.
        final List<GameDay> gameDays = gameDayRepository.findByDate(safvGameDay.getDate());
            log.debug("GameDays retrieved from repository for SafvGameDay date {}: {}", safvGameDay.getDate(), gameDays);
            if (gameDays.size() == 1) {
                final GameDay gameDay = gameDays.get(0);
                log.debug("Returning GameDay found for date: {}", gameDay);
                return Optional.ofNullable(gameDay);
            }
        }
        // no entry found
        log.warn("Could not find a corresponding GameDay for SafvGameDay {}", safvGameDay);
        return Optional.empty();
    }
}
