// Stand-in for the games data server that MyWebRequest.GetUrlOfNew asks for the newest game
// (http://games-data.example/, reached through the http.proxyHost/http.proxyPort settings).
// GET /games/gameNameNew.asp?appName=<package> answers the newest game in stubs/games.txt (newest first)
// other than that package: its picture, page and name as JavaScript strings joined by _split_; 404 else.
// Start: java stubs/gamesdata/GamesDataServer.java <port>
package gamesdata;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class GamesDataServer {

    public static HttpServer start(int port, Path games) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String query = uri.getQuery() == null ? "" : uri.getQuery();
            String answer = null;
            if (exchange.getRequestMethod().equals("GET") && uri.getPath().equals("/games/gameNameNew.asp")) {
                for (String line : Files.readAllLines(games, StandardCharsets.UTF_8)) {
                    String[] game = line.split("\t", 2);
                    if (game.length == 2 && !query.equals("appName=" + game[0])) {
                        answer = game[1].replace("\t", "_split_");
                        break;
                    }
                }
            }
            byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get("stubs/games.txt"));
        System.out.println("games data server on 127.0.0.1:" + args[0]);
    }
}
