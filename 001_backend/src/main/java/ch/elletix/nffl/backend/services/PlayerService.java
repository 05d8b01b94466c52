package ch.elletix.nffl.backend.services;

import ch.elletix.nffl.backend.domain.League;
import ch.elletix.nffl.backend.domain.MatchEvent;
import ch.elletix.nffl.backend.domain.Player;
import ch.elletix.nffl.backend.models.MatchEventStats;
import ch.elletix.nffl.backend.models.PlayerStats;
import ch.elletix.nffl.backend.repositories.PlayerRepository;
import ch.elletix.nffl.backend.util.components.GlobalRequestContext;

import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Transactional
@Service
@AllArgsConstructor
public class PlayerService {

    private final GlobalRequestContext globalRequestContext;
    private final PlayerRepository playerRepository;
    private final MatchEventService matchEventService;
    private final StatsService statsService;

    /**
     * This ignores the League in the request context. Outside this package, getLeagueAwarePlayers
     * is the way in.
     */
    List<Player> getAllPlayers() {
        log.debug("Fetching all Players from repository");
        return playerRepository.findAll();
    }

    /**
     * @param teamId Team to fetch the Players for
     * @return List of Players for the Team
     */
    public List<Player> getPlayersForTeam(Long teamId) {
        return playerRepository.findAllByTeamId(teamId);
    }

    /**
     * @return all players in the context league or all if the league is not set
     */
    public List<Player> getLeagueAwarePlayers() {
        log.debug("Calculating league aware players");
        League league = globalRequestContext.getLeague();
        if (league == null) {
            return getAllPlayers();
        }
        // With a League set, only Players whose Team belongs to that League are returned.
        return playerRepository.findAllByTeamLeague(league);
    }

    /**
     * Unlike getLeagueAwarePlayers, this uses the League passed in and never falls back to all
     * Players.
     */
    public List<Player> getPlayersForLeague(League league) {
        return playerRepository.findAllByTeamLeague(league);
    }

    public Optional<Player> getPlayerById(Long id) {
        log.debug("Fetching Player with id " + id);
        return playerRepository.findById(id);
    }

    /**
     * Calculates the PlayerStats including friendly games for a certain player
     *
     * @param playerId PlayerId for which to do it
     * @return PlayerStats
     */
    public PlayerStats calculatePlayerStatsWithFriendly(Long playerId) {
        // Events from friendly Matches are counted, so these numbers can be higher than those from
        // calculatePlayerStatsWithoutFriendly.
        List<MatchEvent> matchEvents = matchEventService.getAllMatchEventsForPlayer(playerId);
        return calculatePlayerStatsFromMatchEvents(matchEvents);
    }

    /**
     * Calculates the PlayerStats excluding friendly games for a certain player.
     *
     * @param playerId PlayerId to do the calculation for
     * @return PlayerStats
     */
    public PlayerStats calculatePlayerStatsWithoutFriendly(Long playerId) {
        // Only events from non-friendly Matches are used. StatsLeaderService ranks players by
        // these stats.
        List<MatchEvent> matchEvents = matchEventService.getCompetitiveMatchEventsForPlayer(playerId);
        return calculatePlayerStatsFromMatchEvents(matchEvents);
    }

    /**
     * Can be used for calculating stats _for_ a player (scored, intercepted, sacked)
     *
     * @param matchEvents MatchEvents to use for calculation
     * @return PlayerStats
     */
    private PlayerStats calculatePlayerStatsFromMatchEvents(List<MatchEvent> matchEvents) {
        // The events passed in are those whose Player is this player, so the stats describe what
        // the player did, not what was done against the player.
        MatchEventStats stats = statsService.calculateMatchEventStats(matchEvents);
        return PlayerStats.builder()
                .matchEventStats(stats)
                .build();
    }
}
