/*
 * Converts matches between domain and transfer form by combining the team, game day and referee
 * crew mappers, so the nested objects are converted in the same call. A null match yields null in
 * either direction.
 */
package ch.elletix.nffl.backend.mappers;

import ch.elletix.nffl.backend.domain.Match;
import ch.elletix.nffl.backend.dto.MatchDto;

import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class MatchMapper {
    private final TeamMapper teamMapper;
    private final GameDayMapper gameDayMapper;
    private final RefereeCrewMapper refereeCrewMapper;

    public Match apply(MatchDto source) {
        if (source == null) {
            return null;
        }

        // No score is set going into the domain; the score travels only outward.
        return Match.builder()
                .id(source.getId())
                .homeTeam(teamMapper.apply(source.getHomeTeam()))
                .awayTeam(teamMapper.apply(source.getAwayTeam()))
                .status(source.getStatus())
                .refereeTeams(source.getRefereeTeams().stream().map(teamMapper::apply).collect(Collectors.toList()))
                .refereeCrew(refereeCrewMapper.apply(source.getRefereeCrew()))
                .gameDay(gameDayMapper.apply(source.getGameDay()))
                .time(source.getTime())
                .build();
    }

    public MatchDto apply(Match source) {
        if (source == null) {
            return null;
        }

        // This direction matches the inward one field for field except that the score is also
        // copied from the domain match as it is, without any recomputation.
        return MatchDto.builder()
                .id(source.getId())
                .homeTeam(teamMapper.apply(source.getHomeTeam()))
                .awayTeam(teamMapper.apply(source.getAwayTeam()))
                .status(source.getStatus())
                .refereeTeams(source.getRefereeTeams().stream().map(teamMapper::apply).collect(Collectors.toList()))
                .refereeCrew(refereeCrewMapper.apply(source.getRefereeCrew()))
                .gameDay(gameDayMapper.apply(source.getGameDay()))
                .time(source.getTime())
                .score(source.getScore())
                .build();
    }
}
