/*
 * Converts a SafvMatch into an unsaved Match by resolving its two teams through TeamService and
 * its GameDay through GameDayService, and copies the time unchanged. Team resolution is strict and
 * throws ApplicationException, while a GameDay that cannot be found only logs a warning and leaves
 * the field null.
 */
package ch.elletix.nffl.backend.safv;

import ch.elletix.nffl.backend.domain.GameDay;
import ch.elletix.nffl.backend.domain.Match;
import ch.elletix.nffl.backend.domain.Team;
import ch.elletix.nffl.backend.exceptions.ApplicationException;
import ch.elletix.nffl.backend.services.GameDayService;
import ch.elletix.nffl.backend.services.TeamService;
import ch.elletix.nffl.safvclient.dto.SafvMatch;
import ch.elletix.nffl.safvclient.dto.SafvTeam;

import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class SafvMatchMapper {
    private final GameDayService gameDayService;
    private final TeamService teamService;

    public Match apply(SafvMatch match) {
        if (match == null) {
            return null;
        }
        return Match.builder()
                .homeTeam(mapTeam(match.getHomeTeam()))
                .awayTeam(mapTeam(match.getAwayTeam()))
                .gameDay(mapGameDay(match))
                .time(match.getTime())
                .build();
    }

    /**
     * Delegates the matching by id, location and date to GameDayService.findGameDayForSafvGameDay;
     * a match whose SafvGameDay is null also ends up here with null.
     */
    private GameDay mapGameDay(SafvMatch match) {
        final Optional<GameDay> gameDay = gameDayService.findGameDayForSafvGameDay(match.getGameDay());
        if (gameDay.isPresent()) {
            return gameDay.get();
        }
        log.warn("GameDay mapping failed for SafvMatch {}", match);
        return null;
    }

    /**
     * Looks up the team by SAFV team id together with its league name, so the same SAFV id in two
     * leagues maps to different Teams; a team without a league is looked up with a null league
     * name.
     */
    private Team mapTeam(SafvTeam team) {
        if (team == null) {
            throw new ApplicationException("Could not Map SafvTeam because it was null");
        }
        final String leagueName = team.getLeague() == null ? null : team.getLeague().getName();
        return teamService.findBySafvTeamIdAndLeagueName(team.getId(), leagueName)
                .orElseThrow(() -> new ApplicationException(
                        String.format(
                                "Could not find matching Team for SafvTeam '%s %s'",
                                team.getHomeTown(),
                                team.getName()
                        )
                ));
    }

    public SafvMatchMapper(final GameDayService gameDayService, final TeamService teamService) {
        this.gameDayService = gameDayService;
        this.teamService = teamService;
    }
}
