package ch.elletix.nffl.backend.services;

import ch.elletix.nffl.backend.domain.Player;
import ch.elletix.nffl.backend.repositories.PlayerRepository;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Transactional
@Service
@RequiredArgsConstructor
public class PlayerValidationService {


    private final PlayerRepository playerRepository;

    /**
     * @param player Player to validate
     * @return whether the Player has a valid ID and can thus be used for validation
     */
    public boolean isExistingPlayerValid(Player player) {
        // This only checks that a row with this id exists. The other fields of the Player passed
        // in are not compared with the stored one.
        return playerRepository.existsById(player.getId());
    }
}
