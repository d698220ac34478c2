// Stand-in for the maker's subscription (follow) server that the choice page's client asks (Util.buildUrl, setting
// "quickchoice.server.url"): a plain HTTP server on this machine that keeps the accounts it is told to follow
// (POST /user/follow, form field account_id; name and category if given, else the id and "follow") and drops them
// again (POST /user/unfollow), and lists them in the shape the client reads (GET /user/follow:
// {"data":[{"id","name","category","sub_title","follower_num","last_publish_time","type","article_num"}]}).
// Nothing is answered that the requests did not give it. Start it and point the client at it with pointClientAt().
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FollowServer {
    private static final String BASE = "/quickchoice";

    private final HttpServer server;
    private final Map<String, JSONObject> follows = new LinkedHashMap<>();

    public FollowServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext(BASE + "/user/follow", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = form(exchange);
                String id = form.get("account_id");
                if (id != null && !id.isEmpty()) {
                    synchronized (follows) {
                        follows.put(id, account(id, form));
                    }
                }
                answer(exchange, "{\"status\":0}");
            } else {
                answer(exchange, list());
            }
        });
        server.createContext(BASE + "/user/unfollow", exchange -> {
            String id = form(exchange).get("account_id");
            synchronized (follows) {
                follows.remove(id);
            }
            answer(exchange, "{\"status\":0}");
        });
        server.start();
    }

    /** The server's address as the client's setting takes it. */
    public String address() {
        return "http://localhost:" + server.getAddress().getPort() + BASE;
    }

    /** Sets the client's "quickchoice.server.url" setting to this server. */
    public void pointClientAt() {
        System.setProperty("quickchoice.server.url", address());
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("quickchoice.server.url");
    }

    private String list() {
        JSONArray data = new JSONArray();
        synchronized (follows) {
            for (JSONObject account : follows.values()) {
                data.put(account);
            }
        }
        try {
            return new JSONObject().put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject account(String id, Map<String, String> form) {
        try {
            return new JSONObject()
                    .put("id", id)
                    .put("name", form.containsKey("name") ? form.get("name") : id)
                    .put("category", form.containsKey("category") ? form.get("category") : "follow")
                    .put("sub_title", "")
                    .put("follower_num", 1)
                    .put("last_publish_time", System.currentTimeMillis())
                    .put("type", 0)
                    .put("article_num", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
