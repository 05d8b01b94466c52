/*
 * Copies per-event statistics counts one-to-one into their transfer object and returns null for a
 * null input; the player and team statistics mappers reuse it for their event figures.
 */
package ch.elletix.nffl.backend.mappers;

import ch.elletix.nffl.backend.dto.MatchEventStatsDto;
import ch.elletix.nffl.backend.models.MatchEventStats;

import org.springframework.stereotype.Component;

@Component
public class MatchEventStatsMapper {

    public MatchEventStatsDto apply(final MatchEventStats source) {
        if (source == null) {
            return null;
        }

        // No totals are derived here; each count is passed through unchanged.
        return MatchEventStatsDto.builder()
                .touchdowns(source.getTouchdowns())
                .onePointTries(source.getOnePointTries())
                .twoPointTries(source.getTwoPointTries())
                .interceptions(source.getInterceptions())
                .sacks(source.getSacks())
                .safeties(source.getSafeties())
                .build();
    }
}
