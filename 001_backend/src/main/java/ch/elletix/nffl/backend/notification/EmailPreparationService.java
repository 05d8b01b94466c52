/*
 * Builds the plain-text body of the referee token email for a match. The body holds both team
 * names, both teams' league names, the match id and its token, followed by fixed instructions. A
 * missing team, league or name is printed as N/A.
 */
package ch.elletix.nffl.backend.notification;

import ch.elletix.nffl.backend.domain.Match;
import ch.elletix.nffl.backend.domain.Team;

import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class EmailPreparationService {

    private static final String NULL_STRING_REPLACE = "N/A";

    public String prepareEmailTextForMatch(Match match) {
        // A null match or team is swapped for an empty instance so the getters below have an
        // object to run on; id and token get no replacement, so String.format prints them as null.
        match = Objects.requireNonNullElse(match, new Match());
        Team homeTeam = Objects.requireNonNullElse(match.getHomeTeam(), new Team());
        Team awayTeam = Objects.requireNonNullElse(match.getAwayTeam(), new Team());
        return String.format(
                "Referee token for Match - %s vs. %s\n\n" +
                "leagues:\t%s/%s\n" +
                "id:\t\t%s\n" +
                "token:\t\t%s\n\n" +
                "Please make sure you have received all relevant tokens and that you have not received tokens for Matches that you are not scheduled to officiate. " +
                "In case of any issues please reply to this email and notify us of any errors.\n\nHave a great game day!",
                nonNull(homeTeam.getName()), nonNull(awayTeam.getName()),
                nonNull(homeTeam.getLeague() != null ? homeTeam.getLeague().getName() : null),
                nonNull(awayTeam.getLeague() != null ? awayTeam.getLeague().getName() : null),
                match.getId(), match.getToken());
    }

    /**
     * Example: a home team without a league makes the leagues line read N/A followed by a slash
     * and the away league name.
     */
    private String nonNull(String name) {
        return Objects.requireNonNullElse(name, NULL_STRING_REPLACE);
    }
}
