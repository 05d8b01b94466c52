/*
 * Wraps a player's event statistics in a player statistics transfer object, leaving the count
 * copying to MatchEventStatsMapper.
 */
package ch.elletix.nffl.backend.mappers;

import ch.elletix.nffl.backend.dto.PlayerStatsDto;
import ch.elletix.nffl.backend.models.PlayerStats;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class PlayerStatsMapper {
    private final MatchEventStatsMapper matchEventStatsMapper;

    public PlayerStatsDto apply(final PlayerStats source) {
        if (source == null) {
            return null;
        }

        // If the player stats hold no event statistics, the inner mapper returns null and the
        // DTO's field is null.
        return PlayerStatsDto.builder()
                .matchEventStats(matchEventStatsMapper.apply(source.getMatchEventStats()))
                .build();
    }
}
