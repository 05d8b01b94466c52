/*
 * Holds three lists that pair a player with a figure: one for scoring, one for interceptions and
 * one for sacks. The lists keep whatever content and order they are given.
 */
package ch.elletix.nffl.backend.models;

import ch.elletix.nffl.backend.domain.Player;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.data.util.Pair;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StatLeaders {

    private List<Pair<Player, Integer>> scoringLeaders;
    private List<Pair<Player, Integer>> interceptionLeaders;
    private List<Pair<Player, Integer>> sackLeaders;
}
