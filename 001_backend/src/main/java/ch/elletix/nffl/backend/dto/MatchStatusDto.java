/*
 * Request and response body with only a MatchStatus; a JSON body without "status" leaves the field
 * null.
 */
package ch.elletix.nffl.backend.dto;

import ch.elletix.nffl.backend.domain.enums.MatchStatus;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class MatchStatusDto {
    private MatchStatus status;
}
