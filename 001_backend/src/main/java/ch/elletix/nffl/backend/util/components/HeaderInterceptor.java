/*
 * Runs before each handled request and copies two optional headers into the request-scoped
 * context. The league header is parsed as a number and resolved through LeagueService, while the
 * match auth header is stored unchanged. A malformed league id ends the request with 400 and an
 * unknown one with 404.
 */
package ch.elletix.nffl.backend.util.components;

import ch.elletix.nffl.backend.domain.League;
import ch.elletix.nffl.backend.services.LeagueService;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.servlet.HandlerInterceptor;

@Component
@Slf4j
public class HeaderInterceptor implements HandlerInterceptor {

  private GlobalRequestContext globalRequestContext;

  private LeagueService leagueService;

  @Autowired
  public void setGlobalRequestContext(final GlobalRequestContext globalRequestContext) {
    this.globalRequestContext = globalRequestContext;
  }

  @Autowired
  public void setLeagueService(final LeagueService leagueService) {
    this.leagueService = leagueService;
  }

  @Override
  public boolean preHandle(
      final HttpServletRequest request, final HttpServletResponse response, final Object handler) {
    log.debug("Pre handler of HeaderInterceptor was called");

    // check for league id header
    final String leagueIdString = request.getHeader("x-nffl-league");
    if (leagueIdString != null) {
      log.debug("Received leagueIdString {}", leagueIdString);
      final Long leagueId;
      try {
        // A value such as "abc" fails parsing and is turned into a 400 response.
        leagueId = Long.parseLong(leagueIdString);
      } catch (NumberFormatException e) {
        throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Invalid league id " + leagueIdString);
      }
      final Optional<League> league = leagueService.getLeagueById(leagueId);
      // When no league exists, the 404 is thrown before the context is changed, so it keeps no
      // league.
      globalRequestContext.setLeague(
          league.orElseThrow(
              () ->
                  new ResponseStatusException(HttpStatus.NOT_FOUND, "No League with id " + leagueId)));
      // Calling get is safe here because orElseThrow has already confirmed a value is present.
      log.debug("Set League with id {}", league.get().getId());
    } else {
      log.debug("No league id passed in header");
    }

    // check for match auth token header
    final String matchToken = request.getHeader("x-nffl-match-auth");
    if (matchToken != null) {
      globalRequestContext.setMatchToken(matchToken);
    } else {
      log.debug("No match token passed in header");
    }

    // Always continues; absent headers only leave the context fields unset.
    return true;
  }
}
