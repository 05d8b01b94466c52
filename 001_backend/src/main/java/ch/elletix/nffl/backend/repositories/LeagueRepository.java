/*
 * Spring Data repository for leagues; findByName gives an empty Optional when no league has
 * exactly that name.
 */
package ch.elletix.nffl.backend.repositories;

import ch.elletix.nffl.backend.domain.League;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LeagueRepository extends JpaRepository<League, Long> {

    Optional<League> findByName(String name);
}
