/*
 * Builds a new ObjectMapper on each call. The mapper reads java.time values such as LocalDate, and
 * it skips JSON properties the target class lacks instead of failing.
 */
package ch.elletix.nffl.safvclient.jackson;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

public class ObjectMapperFactory {

    public static ObjectMapper objectMapper() {
        return new ObjectMapper()
                .registerModule(new JavaTimeModule())
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }
}
