/*
 * Stores a player as a Referee subtype in the same entity hierarchy, adding its team, jersey
 * number and position. Equality still rests on the inherited id.
 */
package ch.elletix.nffl.backend.domain;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@Entity
@Data
@SuperBuilder
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true, onlyExplicitlyIncluded = true)
@ToString(callSuper = true)
public class Player extends Referee {

    @ManyToOne
    private Team team;
    private Integer jerseyNumber;
    private String playerPosition;
}
