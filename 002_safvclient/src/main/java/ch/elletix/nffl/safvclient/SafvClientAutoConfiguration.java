/*
 * Registers a SafvClient bean built by SafvClientFactory from the bound safv.client properties.
 */
package ch.elletix.nffl.safvclient;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The configuration is skipped only when safv.client.enabled is set to false; a missing key counts
 * as enabled.
 */
@Configuration
@EnableConfigurationProperties(SafvClientProperties.class)
@ConditionalOnProperty(prefix = SafvClientProperties.SAFV_CLIENT_PREFIX, name = "enabled", matchIfMissing = true)
public class SafvClientAutoConfiguration {

    private final SafvClientProperties properties;

    public SafvClientAutoConfiguration(SafvClientProperties properties) {
        this.properties = properties;
    }

    @Bean
    public SafvClient safvClient() {
        return SafvClientFactory.restTemplateSafvClient(properties);
    }
}
