/*
 * Persists a match between a home and an away team on a game day, with its status, referee teams,
 * referee crew and events. Score and result are not stored: each call to getScore or
 * getMatchResult sums the current matchEvents afresh. League membership is read from the teams'
 * leagues, and equality uses only id.
 */
package ch.elletix.nffl.backend.domain;

import ch.elletix.nffl.backend.domain.enums.MatchResult;
import ch.elletix.nffl.backend.domain.enums.MatchStatus;
import ch.elletix.nffl.backend.models.Score;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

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
public class Match {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @EqualsAndHashCode.Include
    private Long id;

    @ManyToOne
    private Team homeTeam;
    @ManyToOne
    private Team awayTeam;

    /**
     * Builder-made matches start as NOT_STARTED. The enum is stored by name, so renaming a
     * constant changes what stored rows map to.
     */
    @Builder.Default
    @Enumerated(EnumType.STRING)
    private MatchStatus status = MatchStatus.NOT_STARTED;

    @Builder.Default
    @ManyToMany
    private List<Team> refereeTeams = new ArrayList<>();

    /**
     * CascadeType.ALL makes persisting or removing the match do the same to its crew.
     */
    @OneToOne(cascade = CascadeType.ALL)
    private RefereeCrew refereeCrew;

    @ManyToOne
    private GameDay gameDay;
    private LocalTime time;

    /**
     * Auth token with which the referees of this Match may change it
     */
    @Builder.Default
    private String token = UUID.randomUUID().toString();
    private boolean friendly;

    /**
     * Inverse side, owned by MatchEvent.match; it is left out of toString.
     */
    @Builder.Default
    @ToString.Exclude
    @OneToMany(mappedBy = "match")
    private List<MatchEvent> matchEvents = new ArrayList<>();

    /**
     * @return the points scored by the home and by the away team with the events of this Match
     */
    public Score getScore() {
        int homeScore = 0;
        int awayScore = 0;
        // Events are credited by team equality, which compares ids, and an event whose team is
        // null or belongs to neither side is ignored. Example: a home touchdown (6) and a home
        // one-point try (1) against an away safety (2) give 7 to 2.
        for (MatchEvent event : matchEvents) {
            if (Objects.equals(event.getTeam(), homeTeam)) {
                homeScore += event.getPoints();
            } else if (Objects.equals(event.getTeam(), awayTeam)) {
                awayScore += event.getPoints();
            }
        }
        return new Score(homeScore, awayScore);
    }

    public MatchResult getMatchResult() {
        // A score of 7 to 2 gives HOME_WIN. Equal scores, including 0 to 0 with no events, give
        // TIE.
        Score score = getScore();
        if (score.getHomeScore() > score.getAwayScore()) {
            return MatchResult.HOME_WIN;
        }
        if (score.getHomeScore() < score.getAwayScore()) {
            return MatchResult.AWAY_WIN;
        }
        return MatchResult.TIE;
    }

    /**
     * @param league League to check
     * @return whether the home or the away team plays in the League
     */
    public boolean inLeague(League league) {
        return getAssociatedLeagues().contains(league);
    }

    /**
     * @return the Leagues of the teams of this Match
     */
    public Set<League> getAssociatedLeagues() {
        // Missing teams and teams without a league are skipped, and the set collapses a league
        // that both teams share into one entry.
        return Stream.of(homeTeam, awayTeam)
                .filter(Objects::nonNull)
                .map(Team::getLeague)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
    }
}
