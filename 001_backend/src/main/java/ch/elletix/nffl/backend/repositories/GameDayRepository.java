/*
 * Spring Data repository for game days; each query is derived from its method name.
 */
package ch.elletix.nffl.backend.repositories;

import ch.elletix.nffl.backend.domain.GameDay;
import ch.elletix.nffl.backend.domain.League;

import java.time.LocalDate;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface GameDayRepository extends JpaRepository<GameDay, Long> {

    List<GameDay> findAllByLeagues(League league);
    List<GameDay> findBySafvGameDayId(Long safvGameDayId);
    List<GameDay> findByDate(LocalDate date);
    /**
     * Between includes both the start date and the end date.
     */
    List<GameDay> findByDateBetween(LocalDate startDate, LocalDate endDate);
    /**
     * True when a game day with this SAFV id already exists at this location; the list-returning
     * lookup above allows one SAFV id to appear with several locations.
     */
    boolean existsBySafvGameDayIdAndLocation(Long safvGameDayId, String location);
}
