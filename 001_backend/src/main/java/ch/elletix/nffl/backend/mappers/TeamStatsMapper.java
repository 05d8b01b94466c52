/*
 * Combines a team's match record and its event statistics into one transfer object, handing each
 * part to its own mapper.
 */
package ch.elletix.nffl.backend.mappers;

import ch.elletix.nffl.backend.dto.TeamStatsDto;
import ch.elletix.nffl.backend.models.MatchEventStats;
import ch.elletix.nffl.backend.models.MatchStats;
import ch.elletix.nffl.backend.models.TeamStats;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class TeamStatsMapper {
    private final MatchStatsMapper matchStatsMapper;
    private final MatchEventStatsMapper matchEventStatsMapper;

    public TeamStatsDto apply(final TeamStats source) {
        if (source == null) {
            return null;
        }

        MatchStats matchStats = source.getMatchStats();
        MatchEventStats matchEventStats = source.getMatchEventStats();

        // Stats with neither part present are treated like a missing input and yield null rather
        // than an empty DTO.
        if (matchStats == null && matchEventStats == null) {
            return null;
        }

        TeamStatsDto stats = new TeamStatsDto();
        // Each part is set only when present, so a team with a match record but no event
        // statistics gets a DTO whose event statistics are left unset.
        if (matchStats != null) {
            stats.setMatchStats(matchStatsMapper.apply(matchStats));
        }

        if (matchEventStats != null) {
            stats.setMatchEventStats(matchEventStatsMapper.apply(matchEventStats));
        }

        return stats;
    }
}
