/*
 * Decides whether the current request may update a given match: an authenticated admin always may,
 * and anyone else only with a match token that MatchService accepts for that match.
 */
package ch.elletix.nffl.backend.services;

import ch.elletix.nffl.backend.util.components.GlobalRequestContext;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
@Slf4j
@AllArgsConstructor
public class AuthorizationService {
    private final GlobalRequestContext globalRequestContext;
    private final MatchService matchService;

    public boolean matchUpdateAuthorization(Long matchId) {
        if (isAdminUserAuthenticated()) {
            log.debug("Logged in user was ADMIN - access granted");
            return true;
        }
        // Non-admins fall through to the token check, and its result is returned as is.
        return matchService.verifyMatchToken(matchId, globalRequestContext.getMatchToken());
    }

    /**
     * True only when the Spring Security context holds an authentication with exactly the
     * authority "ROLE_ADMIN"; with no authentication at all the result is false.
     */
    boolean isAdminUserAuthenticated() {
        final Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        log.debug("Checking admin authentication with auth {}", auth);
        return auth != null &&
                auth.getAuthorities()
                .stream()
                .anyMatch(a -> Objects.equals(a.getAuthority(), "ROLE_ADMIN"));
    }

}
