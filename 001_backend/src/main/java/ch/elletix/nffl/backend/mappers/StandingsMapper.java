/*
 * Turns a computed standing into its transfer object, keeping the place and converting the team
 * through TeamMapper; there is no reverse direction.
 */
package ch.elletix.nffl.backend.mappers;

import ch.elletix.nffl.backend.dto.StandingDto;
import ch.elletix.nffl.backend.models.Standing;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class StandingsMapper {
    private final TeamMapper teamMapper;

    public StandingDto apply(Standing source) {
        if (source == null) {
            return null;
        }

        // The place is copied as given and not recomputed here.
        return StandingDto.builder()
                .place(source.getPlace())
                .team(teamMapper.apply(source.getTeam()))
                .build();
    }
}
