/*
 * Copies a team's match record, meaning games, wins, losses, ties and winning percentage, into its
 * transfer object without recomputing anything; a null input yields null.
 */
package ch.elletix.nffl.backend.mappers;

import ch.elletix.nffl.backend.dto.MatchStatsDto;
import ch.elletix.nffl.backend.models.MatchStats;

import org.springframework.stereotype.Component;

@Component
public class MatchStatsMapper {

    public MatchStatsDto apply(final MatchStats source) {
        if (source == null) {
            return null;
        }

        // The winning percentage is taken as already computed, not derived from wins and games
        // here.
        return MatchStatsDto.builder()
                .games(source.getGames())
                .wins(source.getWins())
                .losses(source.getLosses())
                .ties(source.getTies())
                .winningPercentage(source.getWinningPercentage())
                .build();
    }
}
