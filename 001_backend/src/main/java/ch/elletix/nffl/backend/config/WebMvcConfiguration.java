/*
 * Adds the injected HeaderInterceptor to Spring MVC's interceptor chain, so it runs around handler
 * calls.
 */
package ch.elletix.nffl.backend.config;

import ch.elletix.nffl.backend.util.components.HeaderInterceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@EnableWebMvc
@Configuration
public class WebMvcConfiguration implements WebMvcConfigurer {

  private final HeaderInterceptor headerInterceptor;

  @Override
  public void addInterceptors(InterceptorRegistry registry) {
    // No path patterns are given, so the interceptor applies to every request that Spring MVC
    // handles.
    registry.addInterceptor(headerInterceptor);
  }

  @Autowired
  public WebMvcConfiguration(final HeaderInterceptor headerInterceptor) {
    this.headerInterceptor = headerInterceptor;
  }
}
