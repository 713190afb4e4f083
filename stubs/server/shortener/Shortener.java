/*
 * Stand-in for the URL shortener service that MyKeyboard posts to, which can't be reached from
 * here: a small working replacement. Run it with `java stubs/server/shortener/Shortener.java PORT`.
 * A POST of {"longUrl": ...} answers {"id": ...}, a new short URL on this machine; a GET of that
 * short URL redirects to the long one.
 */
package shortener;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Shortener {

    private static final Pattern LONG_URL = Pattern.compile("\"longUrl\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    public static HttpServer start(int port) throws IOException {
        List<String> longUrls = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring(1);
            if ("POST".equals(exchange.getRequestMethod())) {
                Matcher m = LONG_URL.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (m.find()) {
                    longUrls.add(m.group(1).replaceAll("\\\\(.)", "$1"));
                    byte[] body = ("{\"id\":\"http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + longUrls.size() + "\"}")
                            .getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                } else {
                    exchange.sendResponseHeaders(400, -1);
                }
            } else if (id.matches("[1-9][0-9]{0,8}") && Integer.parseInt(id) <= longUrls.size()) {
                exchange.getResponseHeaders().set("Location", longUrls.get(Integer.parseInt(id) - 1));
                exchange.sendResponseHeaders(302, -1);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Shortener at http://127.0.0.1:" + start(Integer.parseInt(args[0])).getAddress().getPort() + "/");
    }
}
