/*
 * Persists a team with its name, home town, league, players and notification emails. Equality and
 * hash code use only id, which Match relies on to credit events and to collect leagues.
 */
package ch.elletix.nffl.backend.domain;

import ch.elletix.nffl.backend.notification.NotificationReceiver;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Entity
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class Team implements NotificationReceiver {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @EqualsAndHashCode.Include
    private Long id;
    private String name;
    private String homeTown;
    private Long safvTeamId;

    @ManyToOne
    private League league;

    /**
     * Inverse side, owned by Player.team; it is left out of toString.
     */
    @Builder.Default
    @ToString.Exclude
    @OneToMany(mappedBy = "team")
    private List<Player> players = new ArrayList<>();

    /**
     * Kept in a separate collection table; builder-made teams start with an empty list.
     */
    @Builder.Default
    @ElementCollection
    private List<String> emails = new ArrayList<>();
}
