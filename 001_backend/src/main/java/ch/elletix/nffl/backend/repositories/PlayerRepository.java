/*
 * Spring Data repository for players, looked up by team or league.
 */
package ch.elletix.nffl.backend.repositories;

import ch.elletix.nffl.backend.domain.League;
import ch.elletix.nffl.backend.domain.Player;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PlayerRepository extends JpaRepository<Player, Long> {

    List<Player> findAllByTeamId(Long teamId);
    /**
     * Players whose team belongs to the given league, reached through the team relation.
     */
    List<Player> findAllByTeamLeague(League teamLeague);
}
