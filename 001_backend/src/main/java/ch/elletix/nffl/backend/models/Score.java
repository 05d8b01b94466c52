/*
 * Holds the points of a match's home and away sides; both stay 0 unless set.
 */
package ch.elletix.nffl.backend.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Score {

    private int homeScore;
    private int awayScore;
}
