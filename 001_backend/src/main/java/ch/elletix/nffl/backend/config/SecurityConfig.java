/*
 * Sets security rules for every profile except local, using HTTP Basic login. A fixed list of
 * method and path patterns is open to anyone, and every other request needs the ADMIN role. CSRF
 * protection is disabled.
 */
package ch.elletix.nffl.backend.config;

import org.springframework.context.annotation.Profile;
import org.springframework.http.HttpMethod;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;

/**
 * The negated profile means exactly one of this class and LocalSecurityConfig is active at a time.
 */
@Profile("!local")
@EnableWebSecurity
public class SecurityConfig extends WebSecurityConfigurerAdapter {

  @Override
  protected void configure(HttpSecurity http) throws Exception {
    // Rules are checked in order and the first match wins, so anyRequest must stay last. For
    // example, PUT /match/7/status matches the match status rule and is open. PUT
    // /match/7/notification matches no earlier rule and falls through to ADMIN.
    http.httpBasic()
        .and()
        .authorizeRequests()
        .antMatchers(HttpMethod.GET, "/hello/anon").permitAll()
        .antMatchers(HttpMethod.POST, "/hello/anon").permitAll()
        .antMatchers(HttpMethod.GET, "/player/**").permitAll()
        .antMatchers(HttpMethod.GET, "/team/**").permitAll()
        .antMatchers(HttpMethod.GET, "/match/**").permitAll()
        .antMatchers(HttpMethod.POST, "/match/*/matchEvent").permitAll()
        .antMatchers(HttpMethod.DELETE, "/match/*/matchEvent/*").permitAll()
        .antMatchers(HttpMethod.PUT, "/match/*/status").permitAll()
        .antMatchers(HttpMethod.PUT, "/match/*/crew").permitAll()
        .antMatchers(HttpMethod.GET, "/gameDay/**").permitAll()
        .antMatchers(HttpMethod.GET, "/league/**").permitAll()
        .antMatchers(HttpMethod.GET, "/privacy").permitAll()
        .anyRequest().hasRole("ADMIN")
        .and()
        .csrf().disable();
  }
}
