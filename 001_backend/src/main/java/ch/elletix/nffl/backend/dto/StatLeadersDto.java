/*
 * Collects leader entries per statistic, with one list each for scoring, interceptions and sacks.
 */
package ch.elletix.nffl.backend.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class StatLeadersDto {
    /**
     * Each list stays null unless set, since no default is given.
     */
    List<StatLeaderDto> scoring;
    List<StatLeaderDto> interceptions;
    List<StatLeaderDto> sacks;
}
