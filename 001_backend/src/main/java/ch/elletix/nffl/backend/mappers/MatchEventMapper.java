/*
 * Converts match events between transfer and domain form and checks that any points sent in a
 * transfer object agree with the points the built event reports for its type.
 */
package ch.elletix.nffl.backend.mappers;

import ch.elletix.nffl.backend.domain.MatchEvent;
import ch.elletix.nffl.backend.dto.MatchEventDto;
import ch.elletix.nffl.backend.exceptions.ApplicationException;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class MatchEventMapper {
    private final PlayerMapper playerMapper;
    private final TeamMapper teamMapper;

    public MatchEvent apply(MatchEventDto source) {
        // Only player, team and type are copied inward; the id is not set here, and the points are
        // read back from the built event rather than taken from the DTO.
        MatchEvent matchEvent = MatchEvent.builder()
                .player(playerMapper.apply(source.getPlayer()))
                .team(teamMapper.apply(source.getTeam()))
                .type(source.getType())
                .build();

        // The points are derived from the event type; given points must agree with them
        if (source.getPoints() != null && source.getPoints() != matchEvent.getPoints()) {
            // A null points value in the DTO skips this check, so callers may omit points and let
            // the type decide them; any mismatch stops the conversion.
            throw new ApplicationException(
                    "Points of MatchEventDto are inconsistent with it's type");
        }

        return matchEvent;
    }

    /**
     * Outward the id and the event's own points are copied, so the resulting DTO carries the
     * points that go with the stored type.
     */
    public MatchEventDto apply(MatchEvent source) {
        if (source == null) {
            return null;
        }

        return MatchEventDto.builder()
                .id(source.getId())
                .type(source.getType())
                .team(teamMapper.apply(source.getTeam()))
                .player(playerMapper.apply(source.getPlayer()))
                .points(source.getPoints())
                .build();
    }
}
