/*
 * Spring Data repository for teams, looked up by league, name and home town, or SAFV id.
 */
package ch.elletix.nffl.backend.repositories;

import ch.elletix.nffl.backend.domain.Team;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TeamRepository extends JpaRepository<Team, Long> {

    List<Team> findAllByLeagueId(Long leagueId);
    /**
     * Like passes the values unchanged, so callers must add % wildcards themselves; the name and
     * the home town must both match.
     */
    List<Team> findByNameLikeIgnoreCaseAndHomeTownLikeIgnoreCase(String name, String homeTown);
    List<Team> findBySafvTeamId(Long safvTeamId);
}
