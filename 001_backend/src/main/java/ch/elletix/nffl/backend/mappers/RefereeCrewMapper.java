/*
 * Converts a referee crew between forms by passing each of its four positions, head referee, down
 * judge, field judge and side judge, through RefereeMapper.
 */
package ch.elletix.nffl.backend.mappers;

import ch.elletix.nffl.backend.domain.RefereeCrew;
import ch.elletix.nffl.backend.dto.RefereeCrewDto;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class RefereeCrewMapper {
    private final RefereeMapper refereeMapper;

    public RefereeCrew apply(RefereeCrewDto source) {
        if (source == null) {
            return null;
        }

        // No id is copied, only the four positions; an unfilled position stays null because
        // RefereeMapper returns null for a null referee.
        return RefereeCrew.builder()
                .headRef(refereeMapper.apply(source.getHeadRef()))
                .downJudge(refereeMapper.apply(source.getDownJudge()))
                .fieldJudge(refereeMapper.apply(source.getFieldJudge()))
                .sideJudge(refereeMapper.apply(source.getSideJudge()))
                .build();
    }

    public RefereeCrewDto apply(RefereeCrew source) {
        if (source == null) {
            return null;
        }

        // Mirrors the inward direction, so a crew without a side judge maps to a DTO with a null
        // side judge while the other three are converted.
        return RefereeCrewDto.builder()
                .headRef(refereeMapper.apply(source.getHeadRef()))
                .downJudge(refereeMapper.apply(source.getDownJudge()))
                .fieldJudge(refereeMapper.apply(source.getFieldJudge()))
                .sideJudge(refereeMapper.apply(source.getSideJudge()))
                .build();
    }
}
