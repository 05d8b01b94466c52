/*
 * Persists a day on which matches are played, with its date, place, hosting team, matches and the
 * leagues it is part of. Equality and hash code use only id, so two unsaved game days, both with a
 * null id, count as equal.
 */
package ch.elletix.nffl.backend.domain;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@Entity
@Data
@SuperBuilder
@NoArgsConstructor
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class GameDay {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @EqualsAndHashCode.Include
    private Long id;
    private Long safvGameDayId;
    private LocalDate date;
    private String description;
    private String location;

    @ManyToOne
    private Team hostingTeam;

    /**
     * Inverse side, since Match.gameDay owns the link. Leaving it out of toString keeps
     * Match.toString, which prints gameDay, from recursing.
     */
    @Builder.Default
    @ToString.Exclude
    @OneToMany(mappedBy = "gameDay")
    private List<Match> matches = new ArrayList<>();

    @Builder.Default
    @ManyToMany
    private List<League> leagues = new ArrayList<>();
}
