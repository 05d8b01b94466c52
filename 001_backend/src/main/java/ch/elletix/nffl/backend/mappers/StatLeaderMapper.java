/*
 * Turns a pair of player and integer statistic into a leader entry, converting the player through
 * PlayerMapper and copying the number as its value.
 */
package ch.elletix.nffl.backend.mappers;

import ch.elletix.nffl.backend.domain.Player;
import ch.elletix.nffl.backend.dto.StatLeaderDto;

import lombok.RequiredArgsConstructor;
import org.springframework.data.util.Pair;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class StatLeaderMapper {
    private final PlayerMapper playerMapper;

    public StatLeaderDto apply(final Pair<Player, Integer> source) {
        if (source == null) {
            return null;
        }

        // The first element is the player and the second the figure, so a pair of a player and 3
        // becomes an entry with value 3.
        return StatLeaderDto.builder()
                .player(playerMapper.apply(source.getFirst()))
                .value(source.getSecond())
                .build();
    }
}
