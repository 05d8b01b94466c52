/*
 * Looks up leagues and builds a league table. Each team's stats, without friendlies, are computed
 * once, the teams are sorted by those stats, and places are assigned so that teams with equal
 * stats share a place.
 */
package ch.elletix.nffl.backend.services;

import ch.elletix.nffl.backend.domain.League;
import ch.elletix.nffl.backend.domain.Team;
import ch.elletix.nffl.backend.models.Standing;
import ch.elletix.nffl.backend.models.TeamStats;
import ch.elletix.nffl.backend.repositories.LeagueRepository;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
@Slf4j
@AllArgsConstructor
public class LeagueService {
    public final LeagueRepository leagueRepository;
    private final TeamService teamService;

    public Optional<League> getLeagueById(Long id) {
        return leagueRepository.findById(id);
    }

    public List<League> getAllLeagues() {
        return leagueRepository.findAll();
    }

    /**
     * Stats are kept in a map by team id, so the comparator reads them instead of recomputing them
     * for every comparison.
     */
    public List<Standing> getLeagueStandings(Long leagueId) {
        List<Team> teams = teamService.getTeamsByLeagueId(leagueId);
        Map<Long, TeamStats> stats = new HashMap<>();
        for (Team team : teams) {
            Long id = team.getId();
            stats.put(id, teamService.calculateTeamStatsWithoutFriendly(id));
        }
        teams.sort(compareByStats(stats));

        List<Standing> standings = new ArrayList<>();
        if (teams.isEmpty()) {
            return standings;
        }
        // Competition ranking: totalTeams counts the teams seen so far, and a team that differs
        // from the one before takes that count as its place, e.g. stats ordered X, X, Y give
        // places 1, 1, 3.
        int currentPlace = 1;
        int totalTeams = 1;
        standings.add(Standing.builder()
                .place(currentPlace)
                .team(teams.get(0))
                .build());
        for (int i = 1; i < teams.size(); i++) {
            totalTeams++;
            if (compareByStats(stats).compare(teams.get(i - 1), teams.get(i)) != 0) {
                currentPlace = totalTeams;
            }
            standings.add(Standing.builder()
                    .place(currentPlace)
                    .team(teams.get(i))
                    .build());
        }
        return standings;
    }

    /**
     * Orders by more wins first, then fewer games played, then fewer losses; for example 4 wins in
     * 5 games ranks above 4 wins in 6 games. A result of 0 means a tie, and tied teams share a
     * place in the table above.
     */
    private Comparator<Team> compareByStats(Map<Long, TeamStats> stats) {
        return (t1, t2) -> {
            int g1 = stats.get(t1.getId()).getMatchStats().getGames();
            int g2 = stats.get(t2.getId()).getMatchStats().getGames();
            int w1 = stats.get(t1.getId()).getMatchStats().getWins();
            int w2 = stats.get(t2.getId()).getMatchStats().getWins();
            int l1 = stats.get(t1.getId()).getMatchStats().getLosses();
            int l2 = stats.get(t2.getId()).getMatchStats().getLosses();
            if (w1 != w2) {
                return w2 - w1;
            } else if (g1 != g2) {
                return g1 - g2;
            } else {
                return l1 - l2;
            }
        };
    }

    public Optional<League> getLeagueByName(String name) {
        return leagueRepository.findByName(name);
    }
}
