/*
 * Maps a league read from JSON to its id and name through Jackson's @JsonProperty names.
 */
package ch.elletix.nffl.safvclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class SafvLeague {

    @JsonProperty("id")
    private Long id;
    @JsonProperty("name")
    private String name;
}
