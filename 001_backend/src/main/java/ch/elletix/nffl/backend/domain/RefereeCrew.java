/*
 * Persists who fills each of four referee positions for a match, and any position may be empty.
 * Each position is many-to-one, so one referee can sit in many crews.
 */
package ch.elletix.nffl.backend.domain;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.Entity;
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
public class RefereeCrew {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @EqualsAndHashCode.Include
    private Long id;

    @ManyToOne
    private Referee headRef;
    @ManyToOne
    private Referee downJudge;
    @ManyToOne
    private Referee fieldJudge;
    @ManyToOne
    private Referee sideJudge;

    /**
     * @return the Referees on the positions that are set
     */
    public List<Referee> getReferees() {
        // The order is head ref, down judge, field judge, side judge. Unset positions are dropped
        // and duplicates are kept, so a crew with only headRef and sideJudge set gives a list of
        // two.
        return Stream.of(headRef, downJudge, fieldJudge, sideJudge)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
}
