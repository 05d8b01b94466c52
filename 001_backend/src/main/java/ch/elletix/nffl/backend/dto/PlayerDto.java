/*
 * Transfer form of a player, with its team nested as a TeamDto; every field is a boxed value or a
 * reference, so any may be null.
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
public class PlayerDto {
    private Long id;
    private String firstName;
    private String lastName;
    private TeamDto team;
    private Integer jerseyNumber;
    private String playerPosition;
    private String refereeCertification;
}
