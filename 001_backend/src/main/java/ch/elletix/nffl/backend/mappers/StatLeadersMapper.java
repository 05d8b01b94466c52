/*
 * Builds the three leader lists, for scoring, interceptions and sacks, for transfer by sending
 * each list of player and value pairs through StatLeaderMapper.
 */
package ch.elletix.nffl.backend.mappers;

import ch.elletix.nffl.backend.domain.Player;
import ch.elletix.nffl.backend.dto.StatLeaderDto;
import ch.elletix.nffl.backend.dto.StatLeadersDto;
import ch.elletix.nffl.backend.models.StatLeaders;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.data.util.Pair;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class StatLeadersMapper {
    private final StatLeaderMapper statLeaderMapper;

    public StatLeadersDto apply(final StatLeaders source) {
        if (source == null) {
            return null;
        }

        // Each list is converted on its own by the same helper, so all three get the same null and
        // empty handling.
        return StatLeadersDto.builder()
                .scoring(mapLeaderList(source.getScoringLeaders()))
                .interceptions(mapLeaderList(source.getInterceptionLeaders()))
                .sacks(mapLeaderList(source.getSackLeaders()))
                .build();
    }

    private List<StatLeaderDto> mapLeaderList(final List<Pair<Player, Integer>> source) {
        if (source == null) {
            // A missing list becomes an empty one, so none of the three DTO lists is null.
            return Collections.emptyList();
        }

        // Null pairs are dropped before mapping and the order is kept: three pairs with the middle
        // one null give two entries, the first and the third.
        return source.stream()
                .filter(Objects::nonNull)
                .map(statLeaderMapper::apply)
                .collect(Collectors.toList());
    }
}
