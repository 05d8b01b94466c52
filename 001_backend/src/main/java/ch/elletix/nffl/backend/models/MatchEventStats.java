/*
 * Counts one player's events per type, each count starting at zero. Each increment method adds one
 * to its own count, and @Data adds getters, setters and equality over all six counts. PlayerStats
 * reads these counts.
 */
package ch.elletix.nffl.backend.models;

import lombok.Data;

@Data
public class MatchEventStats {

    private int touchdowns;
    private int onePointTries;
    private int twoPointTries;
    private int interceptions;
    private int sacks;
    private int safeties;

    public void incrementTouchdowns() {
        touchdowns++;
    }

    public void incrementOnePointTries() {
        onePointTries++;
    }

    public void incrementTwoPointTries() {
        twoPointTries++;
    }

    public void incrementInterceptions() {
        interceptions++;
    }

    public void incrementSacks() {
        sacks++;
    }

    public void incrementSafeties() {
        safeties++;
    }
}
