/*
 * Transport form of a match event. Its points field sits beside type as a boxed Integer that stays
 * null unless set.
 */
package ch.elletix.nffl.backend.dto;

import ch.elletix.nffl.backend.domain.enums.MatchEventType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class MatchEventDto {
    private Long id;
    private MatchEventType type;
    private TeamDto team;
    private PlayerDto player;
    private Integer points;
}
