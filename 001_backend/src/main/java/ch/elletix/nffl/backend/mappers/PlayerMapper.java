/*
 * Converts players between domain and transfer form field by field, the two directions mirroring
 * each other; the player's team goes through TeamMapper, and a null input yields null either way.
 */
package ch.elletix.nffl.backend.mappers;

import ch.elletix.nffl.backend.domain.Player;
import ch.elletix.nffl.backend.dto.PlayerDto;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class PlayerMapper {
    private final TeamMapper teamMapper;

    public Player apply(PlayerDto source) {
        if (source == null) {
            return null;
        }

        // The same seven fields are set as in the outward direction, so a round trip keeps id,
        // names, team, jersey number, position and certification; a field added on one side has to
        // be added on the other as well.
        return Player.builder()
                .id(source.getId())
                .firstName(source.getFirstName())
                .lastName(source.getLastName())
                .team(teamMapper.apply(source.getTeam()))
                .jerseyNumber(source.getJerseyNumber())
                .playerPosition(source.getPlayerPosition())
                .refereeCertification(source.getRefereeCertification())
                .build();
    }

    public PlayerDto apply(Player source) {
        if (source == null) {
            return null;
        }

        // The team is converted too, so the player's DTO embeds the team's DTO rather than only a
        // reference.
        return PlayerDto.builder()
                .id(source.getId())
                .firstName(source.getFirstName())
                .lastName(source.getLastName())
                .team(teamMapper.apply(source.getTeam()))
                .jerseyNumber(source.getJerseyNumber())
                .playerPosition(source.getPlayerPosition())
                .refereeCertification(source.getRefereeCertification())
                .build();
    }
}
