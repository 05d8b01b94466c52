/*
 * Checks that a given team refers to a stored team, by asking the team repository only whether its
 * id exists; no other field is compared.
 */
package ch.elletix.nffl.backend.services;

import ch.elletix.nffl.backend.domain.Team;
import ch.elletix.nffl.backend.repositories.TeamRepository;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@AllArgsConstructor
@Transactional
@Service
@Slf4j
public class TeamValidationService {

  private final TeamRepository teamRepository;

  public boolean isExistingTeamValid(final Team team) {
    return teamRepository.existsById(team.getId());
  }
}
