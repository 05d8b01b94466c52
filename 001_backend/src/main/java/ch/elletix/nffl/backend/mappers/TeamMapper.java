/*
 * Converts between Team and TeamDto, copying id, name and home town and converting the league with
 * LeagueMapper. Null input gives null.
 */
package ch.elletix.nffl.backend.mappers;

import ch.elletix.nffl.backend.domain.Team;
import ch.elletix.nffl.backend.dto.TeamDto;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class TeamMapper {
    private final LeagueMapper leagueMapper;

    /**
     * Players, emails and safvTeamId are not carried over, so the built Team has empty lists from
     * the builder defaults and a null safvTeamId.
     */
    public Team apply(TeamDto source) {
        if (source == null) {
            return null;
        }

        return Team.builder()
                .id(source.getId())
                .name(source.getName())
                .homeTown(source.getHomeTown())
                .league(leagueMapper.apply(source.getLeague()))
                .build();
    }

    public TeamDto apply(Team source) {
        if (source == null) {
            return null;
        }

        return TeamDto.builder()
                .id(source.getId())
                .name(source.getName())
                .homeTown(source.getHomeTown())
                .league(leagueMapper.apply(source.getLeague()))
                .build();
    }
}
