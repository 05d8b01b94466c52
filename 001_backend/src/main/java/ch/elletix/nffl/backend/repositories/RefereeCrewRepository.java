/*
 * Spring Data repository for referee crews, offering only the inherited CRUD methods.
 */
package ch.elletix.nffl.backend.repositories;

import ch.elletix.nffl.backend.domain.RefereeCrew;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RefereeCrewRepository extends JpaRepository<RefereeCrew, Long> {
}
