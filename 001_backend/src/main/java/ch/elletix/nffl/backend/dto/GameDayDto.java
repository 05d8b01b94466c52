/*
 * Transport form of a game day. Its date is a LocalDateTime, whereas GameDay keeps a LocalDate,
 * and the hosting team nests as a TeamDto.
 */
package ch.elletix.nffl.backend.dto;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class GameDayDto {
    private Long id;
    private LocalDateTime date;
    private String description;
    private TeamDto hostingTeam;
    private String location;
}
