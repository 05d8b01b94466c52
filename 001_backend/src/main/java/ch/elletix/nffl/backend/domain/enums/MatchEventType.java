/*
 * Kinds of match events, each with the points it scores; interceptions and sacks score none.
 */
package ch.elletix.nffl.backend.domain.enums;

import lombok.Getter;

@Getter
public enum MatchEventType {
    TOUCHDOWN(6),
    ONE_POINT_TRY(1),
    TWO_POINT_TRY(2),
    INTERCEPTION(0),
    SACK(0),
    SAFETY(2);

    private final int points;

    MatchEventType(int points) {
        this.points = points;
    }
}
