/*
 * Persists one event of a match: the team and player it is credited to, and its type. Equality and
 * hash code use only id.
 */
package ch.elletix.nffl.backend.domain;

import ch.elletix.nffl.backend.domain.enums.MatchEventType;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Entity
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class MatchEvent {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @EqualsAndHashCode.Include
    private Long id;

    @ManyToOne
    private Match match;
    @ManyToOne
    private Team team;
    @ManyToOne
    private Player player;

    @Enumerated(EnumType.STRING)
    private MatchEventType type;

    /**
     * @return the points this event scores, derived from its type
     */
    public int getPoints() {
        // A null type counts 0, so Match.getScore can sum events that have no type yet without a
        // NullPointerException. Otherwise the points come from MatchEventType; for example,
        // TOUCHDOWN gives 6.
        return type == null ? 0 : type.getPoints();
    }
}
