/*
 * Spring Data repository for matches, with lookups by game day, league and team and a duplicate
 * check.
 */
package ch.elletix.nffl.backend.repositories;

import ch.elletix.nffl.backend.domain.GameDay;
import ch.elletix.nffl.backend.domain.Match;
import ch.elletix.nffl.backend.domain.Team;

import java.time.LocalTime;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MatchRepository extends JpaRepository<Match, Long> {

    List<Match> findAllByGameDayId(Long gameDayId);
    /**
     * Returns matches where either team's league id matches; passing the same id twice returns
     * every match involving that league.
     */
    List<Match> findAllByHomeTeamLeagueIdEqualsOrAwayTeamLeagueIdEquals(Long homeTeamLeagueId, Long awayTeamLeagueId);
    List<Match> findAllByHomeTeamIdEqualsOrAwayTeamIdEquals(Long homeTeamId, Long awayTeamId);
    /**
     * True only when a match exists with the same game day, the same teams in the same home and
     * away roles, and the same time.
     */
    boolean existsByGameDayAndHomeTeamAndAwayTeamAndTime(GameDay gameDay, Team homeTeam, Team awayTeam, LocalTime time);

}
