/*
 * Maps a game day read from JSON through Jackson's @JsonProperty names, with venue holding the
 * place. The date needs java.time support, such as the JavaTimeModule that ObjectMapperFactory
 * registers.
 */
package ch.elletix.nffl.safvclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;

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
public class SafvGameDay {

    @JsonProperty("id")
    private Long id;
    @JsonProperty("date")
    private LocalDate date;
    @JsonProperty("description")
    private String description;
    @JsonProperty("venue")
    private String venue;
}
