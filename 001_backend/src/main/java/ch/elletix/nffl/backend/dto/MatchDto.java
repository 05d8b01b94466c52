/*
 * Transport form of a match, with the teams, crew and game day nested as DTOs and the score as the
 * Score model. It has no token, friendly flag or event list.
 */
package ch.elletix.nffl.backend.dto;

import ch.elletix.nffl.backend.domain.enums.MatchStatus;
import ch.elletix.nffl.backend.models.Score;

import java.time.LocalTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class MatchDto {
    private Long id;
    private TeamDto homeTeam;
    private TeamDto awayTeam;
    private MatchStatus status;
    private List<TeamDto> refereeTeams;
    private RefereeCrewDto refereeCrew;
    private GameDayDto gameDay;
    private LocalTime time;
    private Score score;
}
