/*
 * Pairs a team with its place in a league table; the standings tests expect tied teams to hold the
 * same place value.
 */
package ch.elletix.nffl.backend.models;

import ch.elletix.nffl.backend.domain.Team;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Standing {

    private int place;
    private Team team;
}
