/*
 * Holds test and greeting endpoints. The root path echoes the league and match token read from the
 * request-scoped GlobalRequestContext, and /test prints every team and its players to standard
 * output.
 */
package ch.elletix.nffl.backend.controllers;

import ch.elletix.nffl.backend.domain.Team;
import ch.elletix.nffl.backend.repositories.TeamRepository;
import ch.elletix.nffl.backend.util.components.GlobalRequestContext;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HelloController {

  private final GlobalRequestContext globalRequestContext;
  private final TeamRepository teamRepository;

  /**
   * There is no path here and no class-level mapping, so this maps to GET /. Under SecurityConfig
   * that path needs ADMIN. The null check avoids calling getName on a missing league and prints
   * N/A instead.
   */
  @GetMapping
  String helloWorld() {
    return "Hello World! Your header parameters were league: " + (globalRequestContext.getLeague() != null ? globalRequestContext.getLeague().getName() : "N/A") + " token: " + globalRequestContext.getMatchToken();
  }

  @GetMapping("/test")
  public void test() {
    List<Team> teams = teamRepository.findAll();
    System.out.println(teams);

    for (Team team : teams) {
      System.out.println(team.getPlayers());
    }
  }

  @GetMapping("/hello/anon")
  public String user() {
    return "This is a user request";
  }

  @PostMapping("/hello/anon")
  public String postUser() {
    return "This is a POST user request";
  }

  /**
   * The /hello/admin paths are not on SecurityConfig's open list, so they need the ADMIN role.
   */
  @GetMapping("/hello/admin")
  public String admin() {
    return "This is an admin request";
  }

  @PostMapping("/hello/admin")
  public String postAdmin() {
    return "This is a POST admin request";
  }

  public HelloController(final GlobalRequestContext globalRequestContext,
                         final TeamRepository teamRepository) {
    this.globalRequestContext = globalRequestContext;
    this.teamRepository = teamRepository;
  }
}
