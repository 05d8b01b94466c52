/*
 * Converts between League and LeagueDto in both directions by copying id and name. Null input
 * gives null in either direction, so TeamMapper can pass a team's missing league straight through.
 */
package ch.elletix.nffl.backend.mappers;

import ch.elletix.nffl.backend.domain.League;
import ch.elletix.nffl.backend.dto.LeagueDto;

import org.springframework.stereotype.Component;

@Component
public class LeagueMapper {

    public League apply(LeagueDto source) {
        if (source == null) {
            return null;
        }

        return League.builder()
                .id(source.getId())
                .name(source.getName())
                .build();
    }

    public LeagueDto apply(League source) {
        if (source == null) {
            return null;
        }

        return LeagueDto.builder()
                .id(source.getId())
                .name(source.getName())
                .build();
    }
}
