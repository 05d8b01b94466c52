/*
 * Holds values read from the current request's headers; request scope with a class proxy gives
 * each HTTP request its own instance, even inside singleton services.
 */
package ch.elletix.nffl.backend.util.components;

import ch.elletix.nffl.backend.domain.League;

import lombok.Data;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Component;

@Data
@Scope(value = "request", proxyMode = ScopedProxyMode.TARGET_CLASS)
@Component
public class GlobalRequestContext {

  private League league;

  /**
   * Auth token for a specific match
   */
  private String matchToken;

}
