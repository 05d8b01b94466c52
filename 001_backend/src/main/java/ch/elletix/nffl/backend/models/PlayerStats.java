/*
 * Derives a player's points, interceptions and sacks from the MatchEventStats it wraps. That field
 * must be set, because the no-args constructor leaves it null and each getter would then throw.
 */
package ch.elletix.nffl.backend.models;

import static ch.elletix.nffl.backend.domain.enums.MatchEventType.ONE_POINT_TRY;
import static ch.elletix.nffl.backend.domain.enums.MatchEventType.SAFETY;
import static ch.elletix.nffl.backend.domain.enums.MatchEventType.TOUCHDOWN;
import static ch.elletix.nffl.backend.domain.enums.MatchEventType.TWO_POINT_TRY;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PlayerStats {

    private MatchEventStats matchEventStats;

    /**
     * @return the points of the player's scoring events
     */
    public int getPointsScored() {
        // Each count is weighted by the points of its MatchEventType, and interceptions and sacks
        // are left out since they score none. Example: 2 touchdowns, 1 one-point try and 1 safety
        // give 12 + 1 + 2 = 15.
        return matchEventStats.getTouchdowns() * TOUCHDOWN.getPoints()
                + matchEventStats.getOnePointTries() * ONE_POINT_TRY.getPoints()
                + matchEventStats.getTwoPointTries() * TWO_POINT_TRY.getPoints()
                + matchEventStats.getSafeties() * SAFETY.getPoints();
    }

    public int getNumberOfInterceptions() {
        return matchEventStats.getInterceptions();
    }

    public int getNumberOfSacks() {
        return matchEventStats.getSacks();
    }
}
