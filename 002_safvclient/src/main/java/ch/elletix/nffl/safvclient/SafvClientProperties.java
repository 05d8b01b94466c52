/*
 * Holds the safv.client settings, bound through the constructor so both fields stay fixed after
 * binding.
 */
package ch.elletix.nffl.safvclient;

import lombok.Builder;
import lombok.Getter;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.ConstructorBinding;
import org.springframework.boot.context.properties.bind.DefaultValue;

@Builder
@Getter
@ConstructorBinding
@ConfigurationProperties(prefix = SafvClientProperties.SAFV_CLIENT_PREFIX)
public class SafvClientProperties {
    public static final String SAFV_CLIENT_PREFIX = "safv.client";

    private final boolean enabled;
    private final String baseUrl;

    /**
     * Defaults apply when a key is absent: enabled becomes true and baseUrl the built-in address,
     * which the client extends with a per-collection file name.
     */
    public SafvClientProperties(
            @DefaultValue("true") boolean enabled,
            @DefaultValue("https://api.safv.ch/flag/v1") String baseUrl) {
        this.enabled = enabled;
        this.baseUrl = baseUrl;
    }
}
