/*
 * Fetches SAFV collections over HTTP by appending an endpoint file name to the configured base URL
 * and reading the JSON array reply through the supplied RestTemplate. All five getters share one
 * generic helper, which returns an empty list for an empty or unreadable body and lets other
 * client errors propagate.
 */
package ch.elletix.nffl.safvclient;

import ch.elletix.nffl.safvclient.dto.SafvGameDay;
import ch.elletix.nffl.safvclient.dto.SafvLeague;
import ch.elletix.nffl.safvclient.dto.SafvMatch;
import ch.elletix.nffl.safvclient.dto.SafvPlayer;
import ch.elletix.nffl.safvclient.dto.SafvTeam;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public class RestTemplateSafvClient implements SafvClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(RestTemplateSafvClient.class);

    private final String baseUrl;
    private final RestTemplate restTemplate;

    public RestTemplateSafvClient(String baseUrl, RestTemplate restTemplate) {
        this.baseUrl = baseUrl;
        this.restTemplate = restTemplate;
    }

    @Override
    public List<SafvLeague> getLeagues() {
        return getItems(SafvLeague.class, SafvLeague[].class, "league.php");
    }

    @Override
    public List<SafvPlayer> getPlayers() {
        return getItems(SafvPlayer.class, SafvPlayer[].class, "player.php");
    }

    @Override
    public List<SafvTeam> getTeams() {
        return getItems(SafvTeam.class, SafvTeam[].class, "team.php");
    }

    @Override
    public List<SafvGameDay> getGameDays() {
        return getItems(SafvGameDay.class, SafvGameDay[].class, "game_day.php");
    }

    @Override
    public List<SafvMatch> getMatches() {
        return getItems(SafvMatch.class, SafvMatch[].class, "match.php");
    }

    /**
     * Deserializes into itemArrayType because an array class keeps its element type at run time;
     * itemType serves only the log message.
     */
    private <T> List<T> getItems(Class<T> itemType, Class<T[]> itemArrayType, String path) {
        // pathSegment adds the file name after the base URL's path, so a base ending in /v1 and
        // league.php give a path ending in /v1/league.php.
        URI url = UriComponentsBuilder.fromHttpUrl(baseUrl).pathSegment(path).build().toUri();

        try {
            T[] items = restTemplate.getForObject(url, itemArrayType);
            return items != null ? Arrays.asList(items) : Collections.emptyList();
        } catch (RestClientException e) {
            // RestTemplate wraps body-conversion failures in a RestClientException; only those
            // become an empty list, while status and I/O errors are rethrown.
            if (e.getCause() instanceof HttpMessageNotReadableException) {
                LOGGER.warn("Could not extract List<{}> from SAFV endpoint, returning empty list", itemType);
                return Collections.emptyList();
            }
            throw e;
        }
    }
}
