/*
 * JSON mapping for one match, nesting both teams, its game day and its score, with the time of day
 * held as a LocalTime.
 */
package ch.elletix.nffl.safvclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalTime;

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
public class SafvMatch {

    /**
     * Every field is an object type, so a key missing from the JSON leaves it null.
     */
    @JsonProperty("id")
    private Long id;
    @JsonProperty("homeTeam")
    private SafvTeam homeTeam;
    @JsonProperty("awayTeam")
    private SafvTeam awayTeam;
    @JsonProperty("gameDay")
    private SafvGameDay gameDay;
    @JsonProperty("time")
    private LocalTime time;
    @JsonProperty("score")
    private SafvScore score;
}
