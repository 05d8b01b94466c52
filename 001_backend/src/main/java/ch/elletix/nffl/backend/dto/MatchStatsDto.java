/*
 * Transport form of a win-loss record. Ties and winningPercentage are stored fields here, while
 * MatchStats computes them.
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
public class MatchStatsDto {
    private int games;
    private int wins;
    private int losses;
    private int ties;
    private double winningPercentage;
}
