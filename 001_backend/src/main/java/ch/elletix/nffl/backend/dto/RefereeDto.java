/*
 * Transfer form of a referee with id, names and certification; unlike PlayerDto it has no team or
 * jersey number.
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
public class RefereeDto {
    private Long id;
    private String firstName;
    private String lastName;
    private String refereeCertification;
}
