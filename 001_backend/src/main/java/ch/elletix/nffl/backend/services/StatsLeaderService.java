package ch.elletix.nffl.backend.services;

import ch.elletix.nffl.backend.domain.League;
import ch.elletix.nffl.backend.domain.Player;
import ch.elletix.nffl.backend.models.PlayerStats;
import ch.elletix.nffl.backend.models.StatLeaders;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.data.util.Pair;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Transactional
@Service
@AllArgsConstructor
public class StatsLeaderService {

    private final PlayerService playerService;

    /**
     * @param playerStats PlayerStats to extract the number of scored points from
     * @return number of points scored by the player
     */
    static int extractPointsScored(PlayerStats playerStats) {
        return playerStats.getPointsScored();
    }

    /**
     * @param playerStats PlayerStats to extract the number of interceptions from
     * @return number of interceptions by the player
     */
    static int extractNumberOfInterceptions(PlayerStats playerStats) {
        return playerStats.getNumberOfInterceptions();
    }

    /**
     * @param playerStats PlayerStats to extract the number of sacks from
     * @return number of sacks by the player
     */
    static int extractNumberOfSacks(PlayerStats playerStats) {
        return playerStats.getNumberOfSacks();
    }

    /**
     * Calculates the leaders for certain statistics by calling the other calculation methods with specialised parameters.
     * Friendly Matches are excluded.
     *
     * @param league League to get the stat leaders for
     * @param depth  number of leaders to calculate (example for ranking: 5 => Top 5 leaders are calculated)
     * @return StatLeaders
     */
    public StatLeaders calculateAllStatLeaders(League league, int depth) {
        log.debug("Calculating stat leaders for League with id {} and depth {}", league, depth);
        // Depth is checked before any stats are loaded, so an invalid depth costs no repository
        // queries.
        if (depth <= 0) {
            throw new IllegalArgumentException("Depth for StatLeaders cannot be <= 0");
        }

        // Stats are loaded once and shared by all three rankings instead of being recalculated for
        // each ranking.
        final List<Pair<Player, PlayerStats>> playersWithStats = getPlayersWithStats(league);

        return StatLeaders.builder()
                .scoringLeaders(calculateStatLeaders(playersWithStats, StatsLeaderService::extractPointsScored, depth))
                .interceptionLeaders(calculateStatLeaders(playersWithStats, StatsLeaderService::extractNumberOfInterceptions, depth))
                .sackLeaders(calculateStatLeaders(playersWithStats, StatsLeaderService::extractNumberOfSacks, depth))
                .build();
    }

    /**
     * Gets Player entities from a certain League.
     * Calculates their applicable statistics.
     *
     * @param league League for which to get Players with stats
     * @return List of Pairs containing the Player and their associated stats.
     */
    private List<Pair<Player, PlayerStats>> getPlayersWithStats(League league) {
        final List<Pair<Player, PlayerStats>> playersWithStats = new ArrayList<>();
        // Each Player triggers a separate stats calculation, so the cost grows with the number of
        // Players in the League.
        for (Player p : playerService.getPlayersForLeague(league)) {
            // Friendly Matches are excluded, so leaders reflect competitive play only.
            final PlayerStats playerStats = playerService.calculatePlayerStatsWithoutFriendly(p.getId());
            log.debug("Adding Player with id {} and PlayerStats {}", p.getId(), playerStats);
            playersWithStats.add(Pair.of(p, playerStats));
        }
        return playersWithStats;
    }

    /**
     * Calculates the leaders based on the passed playersWithStats, by extracting a statistic with the
     * passed statsValue function.
     *
     * @param playersWithStats List of Players and their PlayerStats
     * @param statsValue       A function to get the required statistic from the PlayerStats
     * @param depth            number of leaders to calculate (example for ranking: 5 => Top 5 leaders are calculated)
     * @return List of Players and their associated calculated stat value
     */
    List<Pair<Player, Integer>> calculateStatLeaders(List<Pair<Player, PlayerStats>> playersWithStats,
                                                     ToIntFunction<PlayerStats> statsValue,
                                                     int depth) {
        // Players with a value of zero are still ranked. Stream sorting is stable, so equal values
        // keep the order the Players were loaded in.
        final List<Pair<Player, Integer>> leaders = playersWithStats.stream()
                .map(pair -> Pair.of(pair.getFirst(), statsValue.applyAsInt(pair.getSecond())))
                .sorted(Comparator.comparingInt(Pair<Player, Integer>::getSecond).reversed())
                .limit(depth) //keep only the first <depth> leaders
                .collect(Collectors.toList());

        log.debug("Calculated {} leaders {}", statsValue, leaders);
        return leaders;
    }

}
