/*
 * Read-only access to SAFV leagues, players, teams, game days and matches; each call returns a
 * whole collection as a list, with no filtering or paging parameters.
 */
package ch.elletix.nffl.safvclient;

import ch.elletix.nffl.safvclient.dto.SafvGameDay;
import ch.elletix.nffl.safvclient.dto.SafvLeague;
import ch.elletix.nffl.safvclient.dto.SafvMatch;
import ch.elletix.nffl.safvclient.dto.SafvPlayer;
import ch.elletix.nffl.safvclient.dto.SafvTeam;

import java.util.List;

public interface SafvClient {

    List<SafvLeague> getLeagues();

    List<SafvPlayer> getPlayers();

    List<SafvTeam> getTeams();

    List<SafvGameDay> getGameDays();

    List<SafvMatch> getMatches();
}
