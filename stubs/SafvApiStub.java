/*
 * Stand-in for the SAFV API, for running the schedule import on a machine that cannot reach the real one.
 * It is not the SAFV's code: it answers a GET whose path ends in league.php, player.php, team.php,
 * game_day.php or match.php with the JSON array in the file of that name in FOLDER, and 404 otherwise.
 *
 * Run: java stubs/SafvApiStub.java PORT FOLDER
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

public class SafvApiStub {

    private static final Set<String> RESOURCES = Set.of("league.php", "player.php", "team.php", "game_day.php", "match.php");

    public static void main(String[] args) throws IOException {
        final int port = Integer.parseInt(args[0]);
        final Path folder = Path.of(args[1]);
        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
        System.out.println("SAFV API stand-in serving " + folder.toAbsolutePath() + " on port " + port);
    }

    private static void answer(HttpExchange exchange, Path folder) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final String name = path.substring(path.lastIndexOf('/') + 1);
        final Path file = folder.resolve(name);
        System.out.println(exchange.getRequestMethod() + " " + path);
        if (!"GET".equals(exchange.getRequestMethod()) || !RESOURCES.contains(name) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        final byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
