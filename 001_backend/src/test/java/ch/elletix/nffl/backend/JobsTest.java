/*
 * Drives each endpoint the way a client would, through MockMvc against the fixtures from
 * BackendTest, and checks status codes, JSON fields, captured mails or console output. Most read
 * calls go without credentials, admin jobs add HTTP Basic through admin(), and changes to a match
 * carry that match's own token in x-nffl-match-auth. The x-nffl-league header narrows list results
 * to one league. The SAFV import test first loads the local stub through SAFV_FILES and then calls
 * the job.
 */
package ch.elletix.nffl.backend;

import static ch.elletix.nffl.backend.domain.enums.MatchEventType.TOUCHDOWN;
import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import ch.elletix.nffl.backend.domain.GameDay;
import ch.elletix.nffl.backend.domain.enums.MatchStatus;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.MediaType;
import org.springframework.mail.SimpleMailMessage;

/**
 * One test a job, called as a user calls it.
 */
@ExtendWith(OutputCaptureExtension.class)
class JobsTest extends BackendTest {

    @Test
    void headerContext() throws Exception {
        // The league header is resolved to that league's name and echoed back with the token
        // header. A league id with no row gives 404, not a greeting without a league.
        mvc.perform(get("/").with(admin()).header("x-nffl-league", leagueA.getId()).header("x-nffl-match-auth", "abc"))
                .andExpect(content().string("Hello World! Your header parameters were league: NFFL A token: abc"));
        mvc.perform(get("/").with(admin()).header("x-nffl-league", 99)).andExpect(status().isNotFound());
    }

    @Test
    void access() throws Exception {
        // /hello/anon answers anyone, while /hello/admin answers 401 until Basic credentials are
        // added.
        mvc.perform(get("/hello/anon")).andExpect(status().isOk());
        mvc.perform(get("/hello/admin")).andExpect(status().isUnauthorized());
        mvc.perform(get("/hello/admin").with(admin())).andExpect(content().string("This is an admin request"));
    }

    @Test
    void testPrintsTheTeamsAndTheirPlayers(CapturedOutput output) throws Exception {
        // The job writes the teams with their players to standard output, and the captured text is
        // searched for field=value pairs of a league B team and its player.
        mvc.perform(get("/test").with(admin())).andExpect(status().isOk());
        assertThat(output.getOut()).contains("name=Eagles", "firstName=Carl");
    }

    @Test
    void leagues() throws Exception {
        // contains() checks both the members and their order, so the leagues must come back as
        // NFFL A, then NFFL B.
        mvc.perform(get("/league")).andExpect(jsonPath("$[*].name", contains("NFFL A", "NFFL B")));
        mvc.perform(get("/league/{id}", leagueB.getId())).andExpect(jsonPath("$.name").value("NFFL B"));
        mvc.perform(get("/league/99")).andExpect(status().isNotFound());
    }

    @Test
    void standings() throws Exception {
        // Lions' one touchdown makes the finished match 0-6 for the away side, so Lions rank 1 and
        // Bears 2. Eagles play in league B and are not listed.
        event(match, lions, beat, TOUCHDOWN);
        setStatus(match, MatchStatus.FINISHED);
        mvc.perform(get("/league/{id}/standings", leagueA.getId()))
                .andExpect(jsonPath("$[*].team.name", contains("Lions", "Bears")))
                .andExpect(jsonPath("$[*].place", contains(1, 2)));
    }

    @Test
    void statLeaders() throws Exception {
        event(match, lions, beat, TOUCHDOWN);
        // Without a league header the leaders are not computed, and the call is rejected with 400.
        mvc.perform(get("/league/stats/leaders")).andExpect(status().isBadRequest());
        // One touchdown gives Beat 6 scoring points. The sacks list still holds the two league A
        // players even though nobody recorded a sack, so zero counts fill the list.
        mvc.perform(get("/league/stats/leaders").header("x-nffl-league", leagueA.getId()))
                .andExpect(jsonPath("$.scoring[0].player.firstName").value("Beat"))
                .andExpect(jsonPath("$.scoring[0].value").value(6))
                .andExpect(jsonPath("$.sacks.length()").value(2));
    }

    @Test
    void gameDays() throws Exception {
        // Only the fixture game day exists at this point, so exactly one location is listed.
        mvc.perform(get("/gameDay")).andExpect(jsonPath("$[*].location", contains("Neufeld")));
        // Saved without a date or SAFV id, to show that lookup by id still works for such a row.
        GameDay dateless = gameDayRepository.save(GameDay.builder().description("Game day 2").build());
        mvc.perform(get("/gameDay/{id}", dateless.getId())).andExpect(jsonPath("$.description").value("Game day 2"));
        mvc.perform(get("/gameDay/{id}", gameDay.getId())).andExpect(jsonPath("$.description").value("Game day 1"));
        mvc.perform(get("/gameDay/99")).andExpect(status().isNotFound());
        // Without a league header, both matches of the game day are returned.
        mvc.perform(get("/gameDay/{id}/match", gameDay.getId())).andExpect(jsonPath("$.length()").value(2));
        // With league B only the friendly remains, because its home team Eagles plays in league B
        // and match has no league B team.
        mvc.perform(get("/gameDay/{id}/match", gameDay.getId()).header("x-nffl-league", leagueB.getId()))
                .andExpect(jsonPath("$[*].id", contains(friendly.getId().intValue())));
    }

    @Test
    void leagueMapping() throws Exception {
        // Before the mapping job runs, filtering game days by league B finds nothing, even though
        // the friendly already ties the game day to that league.
        mvc.perform(get("/gameDay").header("x-nffl-league", leagueB.getId())).andExpect(jsonPath("$.length()").value(0));
        // After the job, the same query lists the fixture game day, so the league filter on
        // /gameDay depends on this job having run.
        mvc.perform(put("/gameDay/leagueMapping").with(admin())).andExpect(status().isOk());
        mvc.perform(get("/gameDay").header("x-nffl-league", leagueB.getId()))
                .andExpect(jsonPath("$[*].id", contains(gameDay.getId().intValue())));
    }

    @Test
    void gameDayNotification() throws Exception {
        // Expects one mail per match, match first and then friendly, each with that match's token,
        // followed by a summary mail counting 2 successes and 0 failures. An unknown game day
        // gives 404.
        mvc.perform(put("/gameDay/{id}/notification", gameDay.getId()).with(admin())).andExpect(status().isOk());
        assertThat(sentMails()).extracting(SimpleMailMessage::getText).satisfiesExactly(
                text -> assertThat(text).contains("token:\t\t" + match.getToken()),
                text -> assertThat(text).contains("token:\t\t" + friendly.getToken()),
                text -> assertThat(text).isEqualTo("Send a total of 2 notifications\nsuccess: 2\nfailure: 0"));
        mvc.perform(put("/gameDay/99/notification").with(admin())).andExpect(status().isNotFound());
    }

    @Test
    void matches() throws Exception {
        // The league B filter keeps only the friendly, the one match with a league B team.
        mvc.perform(get("/match").header("x-nffl-league", leagueB.getId()))
                .andExpect(jsonPath("$[*].id", contains(friendly.getId().intValue())));
        // A single Bears touchdown shows up as homeScore 6 in the match view, next to the default
        // NOT_STARTED status and the referee team Eagles.
        event(match, bears, anna, TOUCHDOWN);
        mvc.perform(get("/match/{id}", match.getId()))
                .andExpect(jsonPath("$.homeTeam.name").value("Bears"))
                .andExpect(jsonPath("$.status").value("NOT_STARTED"))
                .andExpect(jsonPath("$.refereeTeams[0].name").value("Eagles"))
                .andExpect(jsonPath("$.score.homeScore").value(6));
        // An unknown match id gives 404.
        mvc.perform(get("/match/99")).andExpect(status().isNotFound());
    }

    @Test
    void tokenCheck() throws Exception {
        // The token set on the match when it was saved is accepted for that match.
        mvc.perform(get("/match/{id}/verify", match.getId()).header("x-nffl-match-auth", match.getToken()))
                .andExpect(status().isOk());
    }

    @Test
    void statusUpdate() throws Exception {
        // The match token alone authorises the change from NOT_STARTED to STARTED. The status is
        // then read back from the repository to show it was stored.
        mvc.perform(put("/match/{id}/status", match.getId()).header("x-nffl-match-auth", match.getToken())
                .contentType(MediaType.APPLICATION_JSON).content("{\"status\":\"STARTED\"}")).andExpect(status().isOk());
        assertThat(matchRepository.findById(match.getId()).orElseThrow().getStatus()).isEqualTo(MatchStatus.STARTED);
    }

    @Test
    void matchNotification() throws Exception {
        // Only the referee team Eagles is mailed, not the two playing teams. The text names the
        // home and away leagues, here NFFL A/NFFL A, and the match token.
        mvc.perform(put("/match/{id}/notification", match.getId()).with(admin())).andExpect(status().isOk());
        assertThat(sentMails()).singleElement().satisfies(mail -> {
            assertThat(mail.getTo()).containsExactly("eagles@mail.example");
            assertThat(mail.getSubject()).isEqualTo("Bears vs. Lions - NFFL Referee token");
            assertThat(mail.getText()).contains("leagues:\tNFFL A/NFFL A", "token:\t\t" + match.getToken());
        });
    }

    @Test
    void matchEvents() throws Exception {
        // A touchdown worth 6 for Bears by Anna, where the player's nested team repeats Bears.
        String event = String.format("{\"type\":\"TOUCHDOWN\",\"points\":6,\"team\":{\"id\":%d},\"player\":{\"id\":%d,\"team\":{\"id\":%d}}}",
                bears.getId(), anna.getId(), bears.getId());
        // The created event comes back with status 201 and its points echoed.
        mvc.perform(post("/match/{id}/matchEvent", match.getId()).header("x-nffl-match-auth", match.getToken())
                        .contentType(MediaType.APPLICATION_JSON).content(event))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.points").value(6));
        // The table held no events before, so the first row is the one just posted.
        Long eventId = matchEventRepository.findAll().get(0).getId();
        mvc.perform(get("/match/{id}/matchEvent", match.getId()))
                .andExpect(jsonPath("$[*].player.firstName", contains("Anna")));
        // Deleting with the match token answers with the removed event, whose id is checked, and
        // the following list is empty.
        mvc.perform(delete("/match/{id}/matchEvent/{eventId}", match.getId(), eventId)
                .header("x-nffl-match-auth", match.getToken())).andExpect(jsonPath("$.id").value(eventId));
        mvc.perform(get("/match/{id}/matchEvent", match.getId())).andExpect(jsonPath("$.length()").value(0));
        // An unknown match gives 404, not an empty list.
        mvc.perform(get("/match/99/matchEvent")).andExpect(status().isNotFound());
    }

    @Test
    void players() throws Exception {
        // Players can be filtered by league header or by the teamId parameter, and a single player
        // view nests the player's team.
        mvc.perform(get("/player").header("x-nffl-league", leagueB.getId())).andExpect(jsonPath("$[*].firstName", contains("Carl")));
        mvc.perform(get("/player").param("teamId", lions.getId().toString())).andExpect(jsonPath("$[*].firstName", contains("Beat")));
        mvc.perform(get("/player/{id}", anna.getId())).andExpect(jsonPath("$.team.name").value("Bears"));
        mvc.perform(get("/player/99")).andExpect(status().isNotFound());
        // Anna's touchdown is in the friendly, so default stats count 0 touchdowns and
        // friendly=true counts 1.
        event(friendly, bears, anna, TOUCHDOWN);
        mvc.perform(get("/player/{id}/stats", anna.getId())).andExpect(jsonPath("$.matchEventStats.touchdowns").value(0));
        mvc.perform(get("/player/{id}/stats", anna.getId()).param("friendly", "true"))
                .andExpect(jsonPath("$.matchEventStats.touchdowns").value(1));
    }

    @Test
    void teams() throws Exception {
        // League A lists Bears and Lions in that order, and a team view nests its league.
        mvc.perform(get("/team").header("x-nffl-league", leagueA.getId())).andExpect(jsonPath("$[*].name", contains("Bears", "Lions")));
        mvc.perform(get("/team/{id}", eagles.getId())).andExpect(jsonPath("$.league.name").value("NFFL B"));
        mvc.perform(get("/team/99")).andExpect(status().isNotFound());
        // Bears win the finished friendly 6-0 as the away side. The league match is not finished,
        // so without friendly=true no game counts. With it there is 1 game and 1 win, giving a
        // winning percentage of 1/1 = 1.0 and 1 touchdown.
        event(friendly, bears, anna, TOUCHDOWN);
        setStatus(friendly, MatchStatus.FINISHED);
        mvc.perform(get("/team/{id}/stats", bears.getId())).andExpect(jsonPath("$.matchStats.games").value(0));
        mvc.perform(get("/team/{id}/stats", bears.getId()).param("friendly", "true"))
                .andExpect(jsonPath("$.matchStats.wins").value(1))
                .andExpect(jsonPath("$.matchStats.winningPercentage").value(1.0))
                .andExpect(jsonPath("$.matchEventStats.touchdowns").value(1));
    }

    @Test
    void refereeCrewPotentialRefereesAndSearch() throws Exception {
        // The match token also allows setting the crew. Only the head referee's id is sent, and
        // the response fills in the whole referee.
        mvc.perform(put("/match/{id}/crew", match.getId()).header("x-nffl-match-auth", match.getToken())
                        .contentType(MediaType.APPLICATION_JSON).content("{\"headRef\":{\"id\":" + rita.getId() + "}}"))
                .andExpect(jsonPath("$.headRef.lastName").value("Pfiff"));
        // The stored crew then shows up in the match view.
        mvc.perform(get("/match/{id}", match.getId())).andExpect(jsonPath("$.refereeCrew.headRef.firstName").value("Rita"));
        // After the crew is set, the match mail goes to the head referee as well as to the referee
        // team, in any order.
        mvc.perform(put("/match/{id}/notification", match.getId()).with(admin()));
        assertThat(sentMails()).singleElement().satisfies(mail ->
                assertThat(mail.getTo()).containsExactlyInAnyOrder("eagles@mail.example", "rita@mail.example"));

        // Expected candidates, in this order, are Carl, who plays for referee team Eagles, and
        // Rita.
        mvc.perform(get("/match/{id}/referees", match.getId())).andExpect(jsonPath("$[*].firstName", contains("Carl", "Rita")));
        mvc.perform(get("/match/99/referees")).andExpect(status().isNotFound());

        // Terms in another case, in reverse order and split by two spaces still find Rita. A blank
        // search gives 400, and the search needs admin credentials.
        mvc.perform(get("/referee").param("search", "pfiff  rita").with(admin())).andExpect(jsonPath("$[*].firstName", contains("Rita")));
        mvc.perform(get("/referee").param("search", " ").with(admin())).andExpect(status().isBadRequest());
        mvc.perform(get("/referee").param("search", "rita")).andExpect(status().isUnauthorized());
    }

    @Test
    void privacyPage() throws Exception {
        // The privacy page is served as HTML without credentials.
        mvc.perform(get("/privacy")).andExpect(content().string(containsString("<h1>Privacy Policy</h1>")));
    }

    @Test
    void scheduleImport() throws Exception {
        // Game day 601 with venue "Hall, Bern"; only the part before the comma is expected as the
        // stored location.
        SAFV_FILES.put("game_day.php", "[{\"id\":601,\"date\":\"2026-05-10\",\"description\":\"Game day 2\",\"venue\":\"Hall, Bern\"}]");
        // Match 9001 with SAFV team 102 at home and 101 away, which resolve to Lions and Bears in
        // NFFL A.
        SAFV_FILES.put("match.php", "[{\"id\":9001,\"time\":\"10:00:00\",\"gameDay\":{\"id\":601},"
                + "\"homeTeam\":{\"id\":102,\"league\":{\"name\":\"NFFL A\"}},\"awayTeam\":{\"id\":101,\"league\":{\"name\":\"NFFL A\"}}}]");
        // Running the import twice checks that it updates instead of duplicating: exactly one game
        // day with SAFV id 601 must exist afterwards.
        mvc.perform(put("/safv/schedule").with(admin())).andExpect(status().isOk());
        mvc.perform(put("/safv/schedule").with(admin())).andExpect(status().isOk());
        GameDay imported = gameDayRepository.findBySafvGameDayId(601L).get(0);
        assertThat(gameDayRepository.findBySafvGameDayId(601L).size()).isEqualTo(1);
        assertThat(imported.getLocation()).isEqualTo("Hall");
        // The imported match has Lions at home, starts as NOT_STARTED and gets a non-blank token,
        // like the fixture matches.
        assertThat(matchRepository.findAllByGameDayId(imported.getId())).singleElement().satisfies(m -> {
            assertThat(m.getHomeTeam()).isEqualTo(lions);
            assertThat(m.getStatus()).isEqualTo(MatchStatus.NOT_STARTED);
            assertThat(m.getToken()).isNotBlank();
        });
    }
}
