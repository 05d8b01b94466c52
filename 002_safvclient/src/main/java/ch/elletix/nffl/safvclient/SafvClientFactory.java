/*
 * Builds a RestTemplateSafvClient whose RestTemplate reads JSON with the project's ObjectMapper
 * and turns HTTP error responses into unchecked exceptions.
 */
package ch.elletix.nffl.safvclient;

import ch.elletix.nffl.safvclient.jackson.ObjectMapperFactory;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.lang.NonNull;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

public class SafvClientFactory {

    public static RestTemplateSafvClient restTemplateSafvClient(final SafvClientProperties properties) {
        final ObjectMapper mapper = ObjectMapperFactory.objectMapper();
        final MappingJackson2HttpMessageConverter jacksonConverter = new MappingJackson2HttpMessageConverter();
        jacksonConverter.setObjectMapper(mapper);
        final List<HttpMessageConverter<?>> converters = new LinkedList<>();
        converters.add(jacksonConverter);

        final CustomErrorHandler errorHandler = new CustomErrorHandler();

        final RestTemplate restTemplate = new RestTemplate();
        // setMessageConverters replaces the template's default converters, so the Jackson
        // converter is the only one and every response body must be JSON that this mapper can
        // read.
        restTemplate.setMessageConverters(converters);
        restTemplate.setErrorHandler(errorHandler);

        return new RestTemplateSafvClient(properties.getBaseUrl(), restTemplate);
    }

    /**
     * Keeps the default 4xx/5xx exceptions but rethrows the checked IOException from reading the
     * error response as SafvClientException. That exception is not a RestClientException, so
     * getItems does not catch it and it reaches the caller.
     */
    private static class CustomErrorHandler extends DefaultResponseErrorHandler {

        @Override
        public void handleError(@NonNull ClientHttpResponse response) {
            try {
                super.handleError(response);
            } catch (IOException e) {
                throw new SafvClientException(e);
            }
        }
    }
}
