/*
 * Spring Data repository for referees, with type filtering and name searches.
 */
package ch.elletix.nffl.backend.repositories;

import ch.elletix.nffl.backend.domain.Referee;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface RefereeRepository extends JpaRepository<Referee, Long> {

    /**
     * The TYPE filter keeps only rows whose concrete class is Referee and leaves out subclass
     * instances.
     */
    @Query("SELECT r from Referee r WHERE TYPE(r) = Referee")
    List<Referee> findAllOnlyReferee();
    List<Referee> findByFirstNameContainingIgnoreCaseAndLastNameContainingIgnoreCase(String firstName, String lastName);

    /**
     * Case-insensitive substring search on the trimmed full name in both orders, so a last name
     * followed by the start of a first name also matches.
     */
    @Query("select r from Referee r " +
            "where lower(concat(trim(r.firstName), ' ', trim(r.lastName))) like lower(concat('%', :search, '%')) " +
            "or lower(concat(trim(r.lastName), ' ', trim(r.firstName))) like lower(concat('%', :search, '%'))")
    List<Referee> findByName(String search);

}
