/*
 * Groups a crew's four referees by role; Lombok generates its builder, both constructors,
 * accessors, equals and hashCode.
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
public class RefereeCrewDto {
    private RefereeDto headRef;
    private RefereeDto downJudge;
    private RefereeDto fieldJudge;
    private RefereeDto sideJudge;
}
