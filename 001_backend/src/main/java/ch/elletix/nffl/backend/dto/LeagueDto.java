/*
 * Transport form of a league, carrying only its id and name.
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
public class LeagueDto {
    private Long id;
    private String name;
}
