/*
 * Carries counts of match events by category, one int per kind, and each count stays 0 when the
 * builder leaves it unset.
 */
package ch.elletix.nffl.backend.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class MatchEventStatsDto {
    private int touchdowns;
    private int onePointTries;
    private int twoPointTries;
    private int interceptions;
    private int sacks;
    private int safeties;
}
