/*
 * Under the local profile, Spring Security skips its filter chain for every request path, so no
 * endpoint requires authentication or a role.
 */
package ch.elletix.nffl.backend.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;

@Profile("local")
@Configuration
public class LocalSecurityConfig extends WebSecurityConfigurerAdapter {

  @Override
  public void configure(WebSecurity web) {
    web.ignoring().antMatchers("/**"); // ignoring all endpoints
  }

}
