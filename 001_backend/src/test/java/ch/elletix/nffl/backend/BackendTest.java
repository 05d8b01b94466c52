/*
 * Tests extend this base to get one Spring context with MockMvc, a mocked mail sender, a
 * JdbcTemplate and every repository wired in. Before each test, createLeagueData saves two
 * leagues, three teams with one player each, a referee, a game day and two matches. After each
 * test, clearTables empties every table and the stubbed SAFV responses, so no state carries over.
 * The helper methods save rows straight through the repositories, which lets tests build states
 * the HTTP API would refuse and then check the API's answers through MockMvc.
 */
package ch.elletix.nffl.backend;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;

import ch.elletix.nffl.backend.domain.GameDay;
import ch.elletix.nffl.backend.domain.League;
import ch.elletix.nffl.backend.domain.Match;
import ch.elletix.nffl.backend.domain.MatchEvent;
import ch.elletix.nffl.backend.domain.Player;
import ch.elletix.nffl.backend.domain.Referee;
import ch.elletix.nffl.backend.domain.Team;
import ch.elletix.nffl.backend.domain.enums.MatchEventType;
import ch.elletix.nffl.backend.domain.enums.MatchStatus;
import ch.elletix.nffl.backend.repositories.GameDayRepository;
import ch.elletix.nffl.backend.repositories.LeagueRepository;
import ch.elletix.nffl.backend.repositories.MatchEventRepository;
import ch.elletix.nffl.backend.repositories.MatchRepository;
import ch.elletix.nffl.backend.repositories.PlayerRepository;
import ch.elletix.nffl.backend.repositories.RefereeRepository;
import ch.elletix.nffl.backend.repositories.TeamRepository;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.mockito.ArgumentCaptor;
import org.mockito.Mockito;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

/**
 * The service as its application joins it, on H2, with mails caught at the JavaMailSender and the SAFV API
 * served from SAFV_FILES by a small HTTP server on localhost. Every test starts from the same league data.
 */
@SpringBootTest(properties = "spring.security.user.password=" + BackendTest.ADMIN_PASSWORD)
@AutoConfigureMockMvc
@AutoConfigureTestDatabase
abstract class BackendTest {
    /**
     * Set as spring.security.user.password on the context and sent back by admin(), so the two
     * always agree.
     */
    static final String ADMIN_PASSWORD = "test-secret";
    /**
     * Stubbed SAFV responses, keyed by the last path segment of the request, such as "match.php".
     * The map is concurrent because the HTTP server handles requests on its own thread while the
     * test thread writes to it.
     */
    static final Map<String, String> SAFV_FILES = new ConcurrentHashMap<>();
    /**
     * Started once when the class loads and shared by all tests. The OS picks the port, which is
     * why the base URL has to be registered dynamically.
     */
    private static final HttpServer SAFV_API = startSafvApi();

    @Autowired MockMvc mvc;
    /**
     * Replaces the real sender, so no mail leaves the test and every send call can be captured.
     */
    @MockBean JavaMailSender mailSender;
    /**
     * Used by clearTables to wipe the schema after each test.
     */
    @Autowired JdbcTemplate jdbc;
    @Autowired LeagueRepository leagueRepository;
    @Autowired TeamRepository teamRepository;
    @Autowired PlayerRepository playerRepository;
    @Autowired RefereeRepository refereeRepository;
    @Autowired GameDayRepository gameDayRepository;
    @Autowired MatchRepository matchRepository;
    @Autowired MatchEventRepository matchEventRepository;

    League leagueA;
    League leagueB;
    Team bears;
    Team lions;
    Team eagles;
    Player anna;
    Player beat;
    Player carl;
    Referee rita;
    GameDay gameDay;
    Match match;
    Match friendly;

    @DynamicPropertySource
    static void safvBaseUrl(DynamicPropertyRegistry registry) {
        // The supplier runs after the stub has started and gives a localhost base URL with the
        // stub's port and the /flag/v1 prefix that its context serves.
        registry.add("safv.client.base-url", () -> "http://localhost:" + SAFV_API.getAddress().getPort() + "/flag/v1");
    }

    private static HttpServer startSafvApi() {
        try {
            // Port 0 lets the OS pick a free port, and a backlog of 0 takes the system default.
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/flag/v1/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                // Serves the entry named by the last path segment, so a request for
                // /flag/v1/match.php gets SAFV_FILES value "match.php". An unknown name gets an
                // empty JSON array, never an error status.
                byte[] body = SAFV_FILES.getOrDefault(path.substring(path.lastIndexOf('/') + 1), "[]")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                // The length is the UTF-8 byte count of the body, which can differ from the string
                // length when the text is not ASCII.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            return server;
        } catch (IOException e) {
            // Wrapped as an unchecked exception because a static initializer cannot throw
            // IOException; a failure here stops BackendTest from loading.
            throw new UncheckedIOException(e);
        }
    }

    @BeforeEach
    void createLeagueData() {
        leagueA = league("NFFL A");
        leagueB = league("NFFL B");
        // SAFV team ids 101 to 103 are the ids the stubbed schedule data in the tests refers to:
        // Bears and Lions in league A, Eagles in league B.
        bears = team("Bears", 101L, leagueA);
        lions = team("Lions", 102L, leagueA);
        eagles = team("Eagles", 103L, leagueB);
        anna = player("Anna", bears);
        beat = player("Beat", lions);
        carl = player("Carl", eagles);
        // The referee has a mail address, so assigning her to a crew adds her to that match's
        // notification.
        rita = refereeRepository.save(Referee.builder().firstName("Rita").lastName("Pfiff")
                .emails(List.of("rita@mail.example")).build());
        // Dated tomorrow with SAFV game day id 501, the id that RulesTest.safvMatch targets.
        gameDay = gameDayRepository.save(GameDay.builder().safvGameDayId(501L).date(LocalDate.now().plusDays(1))
                .description("Game day 1").location("Neufeld").build());
        // match is Bears at home against Lions, refereed by Eagles. friendly is Eagles against
        // Bears, refereed by Lions, and is flagged so that stats leaving out friendlies skip it.
        match = matchRepository.save(Match.builder().homeTeam(bears).awayTeam(lions).gameDay(gameDay)
                .refereeTeams(List.of(eagles)).build());
        friendly = matchRepository.save(Match.builder().homeTeam(eagles).awayTeam(bears).gameDay(gameDay)
                .refereeTeams(List.of(lions)).friendly(true).build());
    }

    @AfterEach
    void clearTables() {
        SAFV_FILES.clear();
        // Turned off so tables can be truncated in any order despite foreign keys, and turned back
        // on before the next test.
        jdbc.execute("SET REFERENTIAL_INTEGRITY FALSE");
        // RESTART IDENTITY keeps generated ids small and the same in every test, so tests can use
        // 99 as an id that no row has.
        jdbc.queryForList("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'", String.class)
                .forEach(table -> jdbc.execute("TRUNCATE TABLE \"" + table + "\" RESTART IDENTITY"));
        jdbc.execute("SET REFERENTIAL_INTEGRITY TRUE");
    }

    League league(String name) {
        return leagueRepository.save(League.builder().name(name).build());
    }

    Team team(String name, Long safvTeamId, League league) {
        return teamRepository.save(Team.builder().name(name).homeTown(name + "town").safvTeamId(safvTeamId)
                .league(league).emails(List.of(name.toLowerCase() + "@mail.example")).build());
    }

    Player player(String firstName, Team team) {
        return playerRepository.save(Player.builder().firstName(firstName).lastName("Player").team(team).build());
    }

    /**
     * Saved straight to the repository, skipping the match-event endpoint's checks on team, player
     * and finished matches.
     */
    void event(Match match, Team team, Player player, MatchEventType type) {
        matchEventRepository.save(MatchEvent.builder().match(match).team(team).player(player).type(type).build());
    }

    /**
     * Writes the status directly, bypassing the transition rules that PUT /match/{id}/status
     * enforces.
     */
    void setStatus(Match match, MatchStatus status) {
        match.setStatus(status);
        matchRepository.save(match);
    }

    /**
     * Static, so tests can attach it to any request builder; it sends HTTP Basic with the password
     * set on the context.
     */
    static RequestPostProcessor admin() {
        return httpBasic("admin", ADMIN_PASSWORD);
    }

    List<SimpleMailMessage> sentMails() {
        ArgumentCaptor<SimpleMailMessage> mails = ArgumentCaptor.forClass(SimpleMailMessage.class);
        // atLeast(0) never fails, so this returns every captured message in call order, or an
        // empty list when nothing was sent.
        Mockito.verify(mailSender, Mockito.atLeast(0)).send(mails.capture());
        return mails.getAllValues();
    }
}
