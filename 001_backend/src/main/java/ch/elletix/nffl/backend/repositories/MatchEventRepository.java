/*
 * Spring Data repository for match events, looked up by player id.
 */
package ch.elletix.nffl.backend.repositories;

import ch.elletix.nffl.backend.domain.MatchEvent;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MatchEventRepository extends JpaRepository<MatchEvent, Long> {
    List<MatchEvent> findAllByPlayerId(Long playerId);
    /**
     * Same lookup, but only events whose match has friendly set to false.
     */
    List<MatchEvent> findAllByPlayerIdAndMatchFriendlyFalse(Long playerId);
}
