/*
 * Checks the rules behind the endpoints: match event validation, token and admin access, status
 * transitions, places in the standings, stat leader depth, scores and results, notification
 * counting, and the lookups that tie SAFV data to stored game days, teams and leagues. Some checks
 * go through MockMvc to read status codes and reason texts. Others call services and the mapper
 * directly for results the HTTP layer does not expose. Tests add extra teams, matches and events
 * through the BackendTest helpers, which skip the API's own checks.
 */
package ch.elletix.nffl.backend;

import static ch.elletix.nffl.backend.domain.enums.MatchEventType.INTERCEPTION;
import static ch.elletix.nffl.backend.domain.enums.MatchEventType.ONE_POINT_TRY;
import static ch.elletix.nffl.backend.domain.enums.MatchEventType.SAFETY;
import static ch.elletix.nffl.backend.domain.enums.MatchEventType.SACK;
import static ch.elletix.nffl.backend.domain.enums.MatchEventType.TOUCHDOWN;
import static ch.elletix.nffl.backend.domain.enums.MatchEventType.TWO_POINT_TRY;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import ch.elletix.nffl.backend.domain.GameDay;
import ch.elletix.nffl.backend.domain.League;
import ch.elletix.nffl.backend.domain.Match;
import ch.elletix.nffl.backend.domain.MatchEvent;
import ch.elletix.nffl.backend.domain.Team;
import ch.elletix.nffl.backend.domain.enums.MatchEventType;
import ch.elletix.nffl.backend.domain.enums.MatchResult;
import ch.elletix.nffl.backend.domain.enums.MatchStatus;
import ch.elletix.nffl.backend.dto.MatchEventDto;
import ch.elletix.nffl.backend.exceptions.ApplicationException;
import ch.elletix.nffl.backend.mappers.MatchEventMapper;
import ch.elletix.nffl.backend.models.MatchStats;
import ch.elletix.nffl.backend.models.StatLeaders;
import ch.elletix.nffl.backend.services.GameDayService;
import ch.elletix.nffl.backend.services.LeagueService;
import ch.elletix.nffl.backend.services.StatsLeaderService;
import ch.elletix.nffl.backend.services.TeamService;
import ch.elletix.nffl.safvclient.dto.SafvGameDay;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.mockito.Mockito;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.util.Pair;
import org.springframework.http.MediaType;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The rules, branches and error paths that the jobs rest on.
 */
class RulesTest extends BackendTest {

    @Autowired MatchEventMapper matchEventMapper;
    @Autowired LeagueService leagueService;
    @Autowired StatsLeaderService statsLeaderService;
    @Autowired TeamService teamService;
    @Autowired GameDayService gameDayService;

    /**
     * Always sends the match's own token, so any rejection comes from the body, not from access.
     */
    private ResultActions postEvent(Match match, String event) throws Exception {
        return mvc.perform(post("/match/{id}/matchEvent", match.getId()).header("x-nffl-match-auth", match.getToken())
                .contentType(MediaType.APPLICATION_JSON).content(event));
    }

    /**
     * Sends the match's own token, so a refusal reflects the transition or body rather than
     * access.
     */
    private ResultActions putStatus(Match match, String status) throws Exception {
        return mvc.perform(put("/match/{id}/status", match.getId()).header("x-nffl-match-auth", match.getToken())
                .contentType(MediaType.APPLICATION_JSON).content(status));
    }

    @Test
    void matchEventValidation() throws Exception {
        // Eagles are not playing in match, so a sack for them is refused with 400 and a reason
        // text.
        postEvent(match, "{\"type\":\"SACK\",\"team\":{\"id\":" + eagles.getId() + "}}")
                .andExpect(status().isBadRequest()).andExpect(status().reason("The given Team is not participating in the Match"));
        // Carl belongs to Eagles, so naming him for a Bears event is refused.
        postEvent(match, String.format("{\"type\":\"SACK\",\"team\":{\"id\":%d},\"player\":{\"id\":%d,\"team\":{\"id\":%d}}}",
                bears.getId(), carl.getId(), eagles.getId()))
                .andExpect(status().reason("The provided Player is not in the correct Team"));
        // A team id with no row gives its own reason text.
        postEvent(match, "{\"type\":\"SACK\",\"team\":{\"id\":99}}").andExpect(status().reason("The provided Team is invalid"));

        event(match, bears, anna, SACK);
        Long eventId = matchEventRepository.findAll().get(0).getId();
        // The event belongs to match, so deleting it through friendly's path is refused with 400.
        mvc.perform(delete("/match/{id}/matchEvent/{eventId}", friendly.getId(), eventId).with(admin()))
                .andExpect(status().isBadRequest());
        setStatus(match, MatchStatus.FINISHED);
        // Once the match is finished, new events are refused, and so is deleting the existing one.
        postEvent(match, "{\"type\":\"SACK\",\"team\":{\"id\":" + bears.getId() + "}}")
                .andExpect(status().reason("Cannot change MatchEvents on a finished Match"));
        mvc.perform(delete("/match/{id}/matchEvent/{eventId}", match.getId(), eventId).with(admin()))
                .andExpect(status().isBadRequest());
        // A missing event id on the finished match gives 404, so the existence check is expected
        // to come before the finished-match check.
        mvc.perform(delete("/match/{id}/matchEvent/99", match.getId()).with(admin())).andExpect(status().isNotFound());

        // The mapper accepts points equal to the type's value, 2 for a safety, and throws on a
        // mismatch such as 7 for a touchdown.
        assertThat(matchEventMapper.apply(MatchEventDto.builder().type(SAFETY).points(2).build()).getPoints()).isEqualTo(2);
        assertThatThrownBy(() -> matchEventMapper.apply(MatchEventDto.builder().type(TOUCHDOWN).points(7).build()))
                .isInstanceOf(ApplicationException.class);
    }

    @Test
    void tokenCheck() throws Exception {
        // A valid token of another match gives 403, and so does a request with no token.
        mvc.perform(get("/match/{id}/verify", match.getId()).header("x-nffl-match-auth", friendly.getToken()))
                .andExpect(status().isForbidden());
        mvc.perform(get("/match/{id}/verify", match.getId())).andExpect(status().isForbidden());
        // Admin Basic credentials pass without any token.
        mvc.perform(get("/match/{id}/verify", match.getId()).with(admin())).andExpect(status().isOk());
        // A valid token on an unknown match id gives 404, not 403.
        mvc.perform(get("/match/99/verify").header("x-nffl-match-auth", match.getToken())).andExpect(status().isNotFound());
    }

    @Test
    void statusChanges() throws Exception {
        // A body without status is rejected with a reason that names the field.
        putStatus(match, "{}").andExpect(status().reason("Status is a required field"));
        // Setting NOT_STARTED again on a NOT_STARTED match is refused.
        putStatus(match, "{\"status\":\"NOT_STARTED\"}").andExpect(status().isBadRequest());
        // A match may go from NOT_STARTED straight to FINISHED.
        putStatus(match, "{\"status\":\"FINISHED\"}").andExpect(status().isOk());
        // Going back from FINISHED to STARTED is refused, with both states named in the reason.
        putStatus(match, "{\"status\":\"STARTED\"}").andExpect(status().reason("Cannot change state from FINISHED to STARTED"));
        // Admin credentials on an unknown match id get 404.
        mvc.perform(put("/match/99/status").with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"status\":\"STARTED\"}"))
                .andExpect(status().isNotFound());
    }

    @Test
    void standingsOrderAndSharedPlaces() {
        // Extra league A teams spread the table: Bears beat Lions 6-0 in the only finished match,
        // Wolves against Foxes is STARTED, Lions against Foxes is NOT_STARTED, and Owls have no
        // match.
        Team wolves = team("Wolves", 104L, leagueA);
        Team foxes = team("Foxes", 105L, leagueA);
        team("Owls", 106L, leagueA);
        event(match, bears, anna, TOUCHDOWN);
        setStatus(match, MatchStatus.FINISHED);
        matchRepository.save(Match.builder().homeTeam(wolves).awayTeam(foxes).status(MatchStatus.STARTED).build());
        matchRepository.save(Match.builder().homeTeam(lions).awayTeam(foxes).build());

        // Places skip after a tie: Wolves and Foxes share 3, so Lions, in last place, get 5 rather
        // than 4.
        assertThat(leagueService.getLeagueStandings(leagueA.getId()))
                .extracting(s -> s.getPlace() + " " + s.getTeam().getName())
                .containsExactly("1 Bears", "2 Owls", "3 Wolves", "3 Foxes", "5 Lions");
    }

    @Test
    void statLeadersAndTheirDepth() {
        // Anna scores a touchdown 6 plus a two-point try 2 = 8. Beat scores a touchdown 6 plus a
        // one-point try 1 = 7 and has one sack. Anna's interception is in the friendly.
        event(match, bears, anna, TOUCHDOWN);
        event(match, bears, anna, TWO_POINT_TRY);
        event(match, lions, beat, TOUCHDOWN);
        event(match, lions, beat, ONE_POINT_TRY);
        event(match, lions, beat, SACK);
        event(friendly, bears, anna, INTERCEPTION);

        // Depth 1 keeps only the top entry of each list.
        StatLeaders leaders = statsLeaderService.calculateAllStatLeaders(leagueA, 1);
        assertThat(leaders.getScoringLeaders()).containsExactly(Pair.of(anna, 8));
        assertThat(leaders.getSackLeaders()).containsExactly(Pair.of(beat, 1));
        // The friendly interception is not counted, so the interception leader shows 0.
        assertThat(leaders.getInterceptionLeaders()).extracting(Pair::getSecond).containsExactly(0);
        // Depth 5 still yields only the two league A players, giving 8 then 7.
        assertThat(statsLeaderService.calculateAllStatLeaders(leagueA, 5).getScoringLeaders())
                .extracting(Pair::getSecond).containsExactly(8, 7);
        // A depth of 0 is rejected.
        assertThatThrownBy(() -> statsLeaderService.calculateAllStatLeaders(leagueA, 0)).isInstanceOf(IllegalArgumentException.class);
    }

    @Test
    void scoreAndResult() {
        // An unsaved match with no events scores 0-0, which counts as a tie.
        Match played = Match.builder().homeTeam(bears).awayTeam(lions).build();
        assertThat(played.getMatchResult()).isEqualTo(MatchResult.TIE);
        // Home: touchdown 6 + one-point try 1 + interception 0 = 7. Away: safety 2 + touchdown 6 =
        // 8, so the away side wins.
        played.getMatchEvents().addAll(events(played, bears, TOUCHDOWN, ONE_POINT_TRY, INTERCEPTION));
        played.getMatchEvents().addAll(events(played, lions, SAFETY, TOUCHDOWN));
        assertThat(played.getScore().getHomeScore()).isEqualTo(7);
        assertThat(played.getScore().getAwayScore()).isEqualTo(8);
        assertThat(played.getMatchResult()).isEqualTo(MatchResult.AWAY_WIN);
        // A two-point try lifts the home side to 9 against 8.
        played.getMatchEvents().addAll(events(played, bears, TWO_POINT_TRY));
        assertThat(played.getMatchResult()).isEqualTo(MatchResult.HOME_WIN);
        // Both teams play in league A, so the match is in A and not in B.
        assertThat(played.inLeague(leagueA)).isTrue();
        assertThat(played.inLeague(leagueB)).isFalse();

        // match now ends 0-0, and Bears win the friendly 2-0 with a safety, away at Eagles.
        setStatus(match, MatchStatus.FINISHED);
        setStatus(friendly, MatchStatus.FINISHED);
        event(friendly, bears, anna, SAFETY);
        MatchStats stats = teamService.calculateTeamStatsWithFriendly(bears.getId()).getMatchStats();
        // With friendlies, Bears have 2 games, 1 win and 0 losses, so ties = 2 - 1 - 0 = 1 and the
        // winning percentage is 1/2 = 0.5.
        assertThat(List.of(stats.getGames(), stats.getWins(), stats.getLosses(), stats.getTies())).containsExactly(2, 1, 0, 1);
        assertThat(stats.getWinningPercentage()).isEqualTo(0.5);
        // Eagles lost the friendly, so it counts as a loss for them.
        assertThat(teamService.calculateTeamStatsWithFriendly(eagles.getId()).getMatchStats().getLosses()).isEqualTo(1);
        // With no games the percentage is 0 instead of a division by zero.
        assertThat(new MatchStats().getWinningPercentage()).isZero();
    }

    /**
     * Builds unsaved events without a player, one per given type, for scoring checks that need no
     * database.
     */
    private List<MatchEvent> events(Match match, Team team, MatchEventType... types) {
        return List.of(types).stream()
                .map(type -> MatchEvent.builder().match(match).team(team).type(type).build())
                .collect(Collectors.toList());
    }

    @Test
    void gameDayNotificationsCountFailuresAndSkipOutsideProd() throws Exception {
        // A third match on the game day, built without referee teams. The summary expects 3
        // attempts with 1 failure, and hasSize(3) means only two match mails plus the summary were
        // sent.
        matchRepository.save(Match.builder().homeTeam(lions).awayTeam(eagles).gameDay(gameDay).build());
        mvc.perform(put("/gameDay/{id}/notification", gameDay.getId()).with(admin())).andExpect(status().isOk());
        assertThat(sentMails()).extracting(SimpleMailMessage::getText).hasSize(3)
                .last().isEqualTo("Send a total of 3 notifications\nsuccess: 2\nfailure: 1");

        // Clears the recorded sends so only mails from the next call are captured.
        Mockito.clearInvocations(mailSender);
        // Called directly, the scheduled sender is expected to send nothing in this test context.
        gameDayService.sendRefereeNotifications();
        assertThat(sentMails()).isEmpty();
    }

    @Test
    void safvGameDayLookups() {
        // Two rows share SAFV id 502 and the later date, and differ only in location.
        LocalDate later = gameDay.getDate().plusDays(7);
        GameDay hall = gameDayRepository.save(GameDay.builder().safvGameDayId(502L).date(later).location("Hall").build());
        gameDayRepository.save(GameDay.builder().safvGameDayId(502L).date(later).location("Field").build());

        // A unique SAFV id finds its game day without a venue or date.
        assertThat(gameDayService.findGameDayForSafvGameDay(SafvGameDay.builder().id(501L).build())).contains(gameDay);
        // Among the duplicates, the venue picks Hall.
        assertThat(gameDayService.findGameDayForSafvGameDay(SafvGameDay.builder().id(502L).venue("Hall").build())).contains(hall);
        // When the venue matches none of the duplicates, the date does not rescue the lookup, even
        // though both rows carry that date.
        assertThat(gameDayService.findGameDayForSafvGameDay(SafvGameDay.builder().id(502L).venue("Park").date(later).build())).isEmpty();
        // An unknown SAFV id falls back to the date.
        assertThat(gameDayService.findGameDayForSafvGameDay(SafvGameDay.builder().id(999L).date(gameDay.getDate()).build()))
                .contains(gameDay);
        // An unknown id without a date, or no SAFV game day at all, finds nothing.
        assertThat(gameDayService.findGameDayForSafvGameDay(SafvGameDay.builder().id(999L).build())).isEmpty();
        assertThat(gameDayService.findGameDayForSafvGameDay(null)).isEmpty();
    }

    @Test
    void safvTeamLookups() {
        // Two teams share SAFV id 301, one in league A and one in Plauschliga.
        League fun = league("Plauschliga");
        Team kidsA = team("Kids", 301L, leagueA);
        Team kidsFun = team("Kids", 301L, fun);

        // SAFV id 101 belongs to one team only, so the league name is ignored.
        assertThat(teamService.findBySafvTeamIdAndLeagueName(101L, "Other")).contains(bears);
        // The shared id 301 is resolved by league name.
        assertThat(teamService.findBySafvTeamIdAndLeagueName(301L, "NFFL A")).contains(kidsA);
        // The name "keine" is expected to select the Plauschliga team.
        assertThat(teamService.findBySafvTeamIdAndLeagueName(301L, "keine")).contains(kidsFun);
        // A league name that matches neither team, or no name at all, finds nothing, and so does
        // an unknown id.
        assertThat(teamService.findBySafvTeamIdAndLeagueName(301L, "NFFL B")).isEmpty();
        assertThat(teamService.findBySafvTeamIdAndLeagueName(301L, null)).isEmpty();
        assertThat(teamService.findBySafvTeamIdAndLeagueName(999L, "NFFL A")).isEmpty();
    }

    @Test
    void u13AndU16LeaguesAreRenamedOnImport() throws Exception {
        // Both leagues get teams with SAFV ids 201 and 202, so only the league name can tell the
        // pairs apart.
        League u13 = league("NFFL U13");
        League u16 = league("NFFL U16");
        team("Minis", 201L, u13);
        team("Minis", 201L, u16);
        team("Juniors", 202L, u13);
        team("Juniors", 202L, u16);
        // Three SAFV matches on fixture game day 501, under the league names U13, U16 and U15.
        SAFV_FILES.put("match.php", "[" + safvMatch(201, 202, "Flag Football U13") + ","
                + safvMatch(202, 201, "Flag Football U16") + "," + safvMatch(201, 202, "Flag Football U15") + "]");

        mvc.perform(put("/safv/schedule").with(admin())).andExpect(status().isOk());
        // Afterwards the game day holds the two fixture matches plus one NFFL U13 match and one
        // NFFL U16 match. The U15 entry adds no match.
        assertThat(matchRepository.findAllByGameDayId(gameDay.getId()))
                .extracting(m -> m.getHomeTeam().getLeague().getName() + " " + m.getAwayTeam().getLeague().getName())
                .containsExactlyInAnyOrder("NFFL A NFFL A", "NFFL B NFFL A", "NFFL U13 NFFL U13", "NFFL U16 NFFL U16");
    }

    /**
     * The entries carry no id or time, and both teams get the same league name.
     */
    private static String safvMatch(int homeId, int awayId, String league) {
        return String.format("{\"gameDay\":{\"id\":501},\"homeTeam\":{\"id\":%d,\"league\":{\"name\":\"%s\"}},"
                + "\"awayTeam\":{\"id\":%d,\"league\":{\"name\":\"%s\"}}}", homeId, league, awayId, league);
    }
}
