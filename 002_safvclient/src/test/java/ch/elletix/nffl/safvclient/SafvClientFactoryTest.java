/*
 * Checks the SAFV client against a local HTTP server that serves fixed JSON strings keyed by
 * request path. Each test gets a fresh server on a free port before it runs, and the server is
 * stopped after it. Clients are built through the factory with only a base URL, so the base URL
 * chooses which group of FILES paths the client reaches. The last test instead loads the
 * auto-configuration in a context runner to check when the client bean exists.
 */
package ch.elletix.nffl.safvclient;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import ch.elletix.nffl.safvclient.dto.SafvMatch;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.web.client.RestClientException;

class SafvClientFactoryTest {

    /**
     * Only the request path is the key, so a query string has no effect; the /flag/v1 entries are
     * valid JSON, while /broken/v1 has only team.php, holding text that is not JSON.
     */
    private static final Map<String, String> FILES = Map.of(
            "/flag/v1/league.php", "[{\"id\":1,\"name\":\"Flag Football U13\"}]",
            "/flag/v1/player.php", "[{\"id\":7,\"firstName\":\"Anna\"}]",
            "/flag/v1/team.php", "[{\"id\":101,\"name\":\"Bears\",\"homeTown\":\"Bern\",\"league\":{\"id\":1,\"name\":\"NFFL A\"}}]",
            "/flag/v1/game_day.php", "[{\"id\":501,\"date\":\"2026-05-10\",\"description\":\"Game day 1\",\"venue\":\"Neufeld, Bern\"}]",
            "/flag/v1/match.php", "[{\"id\":9001,\"time\":\"10:30:00\",\"gameDay\":{\"id\":501},\"homeTeam\":{\"id\":101},"
                    + "\"awayTeam\":{\"id\":102},\"score\":{\"homeScore\":12,\"awayScore\":6}}]",
            "/broken/v1/team.php", "not json");

    private HttpServer server;
    private String url;

    @BeforeEach
    void startSafvApi() throws IOException {
        // Port 0 makes the system pick a free port, so parallel runs don't clash; the real port is
        // read back when url is built.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String body = FILES.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // Unknown paths get 404 with length -1, which means no body, so the empty array
            // written below sends nothing.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort();
    }

    @AfterEach
    void stopSafvApi() {
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    private SafvClient client(String baseUrl) {
        return SafvClientFactory.restTemplateSafvClient(SafvClientProperties.builder().baseUrl(baseUrl).build());
    }

    @Test
    void readsTheFiveListsOfTheSafvApi() {
        // The keys in FILES show that each list is fetched as a resource name such as league.php
        // appended to this base URL.
        SafvClient client = client(url + "/flag/v1");

        assertThat(client.getLeagues()).singleElement().satisfies(l -> assertThat(l.getName()).isEqualTo("Flag Football U13"));
        assertThat(client.getPlayers()).singleElement().satisfies(p -> assertThat(p.getId()).isEqualTo(7L));
        assertThat(client.getTeams()).singleElement().satisfies(t -> {
            assertThat(t.getHomeTown()).isEqualTo("Bern");
            assertThat(t.getLeague().getName()).isEqualTo("NFFL A");
        });
        assertThat(client.getGameDays()).singleElement().satisfies(g -> {
            assertThat(g.getDate()).isEqualTo(LocalDate.of(2026, 5, 10));
            assertThat(g.getVenue()).isEqualTo("Neufeld, Bern");
        });
        // Match fields are checked on the first element, and "10:30:00" must parse to the
        // LocalTime 10:30.
        SafvMatch match = client.getMatches().get(0);
        assertThat(match.getTime()).isEqualTo(LocalTime.of(10, 30));
        assertThat(match.getGameDay().getId()).isEqualTo(501L);
        assertThat(match.getScore().getHomeScore()).isEqualTo(12);
    }

    @Test
    void anUnreadableListIsEmptyAndAnErrorIsThrown() {
        // team.php returns non-JSON text, and the test requires an empty list here; league.php is
        // absent, so its 404 must surface as RestClientException.
        assertThat(client(url + "/broken/v1").getTeams()).isEmpty();
        assertThatThrownBy(() -> client(url + "/broken/v1").getLeagues()).isInstanceOf(RestClientException.class);
    }

    @Test
    void theClientIsAutoConfiguredUnlessDisabled() {
        ApplicationContextRunner runner = new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(SafvClientAutoConfiguration.class));
        // With no properties set, the auto-configuration must register exactly one client; setting
        // safv.client.enabled to false must remove it.
        runner.run(context -> assertThat(context).hasSingleBean(SafvClient.class));
        runner.withPropertyValues("safv.client.enabled=false")
                .run(context -> assertThat(context).doesNotHaveBean(SafvClient.class));
    }
}
