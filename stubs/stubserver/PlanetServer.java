// Stand-in for the maker's planet (community) server that the planet window's client asks (com.seltarel.http
// NetworkClient: GET /1/planet/detail?planet_id=..., GET /1/note/list?planet_id=...&tag_id=...&page=...): a plain HTTP
// server on this machine that keeps the planets and notes it is given and answers in the shape the client reads
// ({"code":0,"data":{"title","note_count","followed_count","heat","tags":[]}} and {"code":0,"data":{"items":[{"note_id",
// "planet_id","title","content","author":{"name"},"like_count","comment_count"}]}}), made from the request and the
// records; an unknown planet gets {"code":404,"message":...} and no data. No fixed answer. Start it and point the client
// at it with pointClientAt() (the client picks its server from an environment table by the setting "qk_planet_net").
// It also takes the publish window's posts (com.bririlin.publish, host from the setting "qk_planet_upload_oss_host"):
// POST /1/file/upload/oss_token gives an upload slot on this server ({"code":0,"data":{"endpoint","bucket","object",
// "host","gmdate","authorization"}}), PUT /<object> keeps the file, POST /1/file/upload/finish {"object_key"} answers
// {"data":{"image_id","url"}} for a kept file, POST /1/note/publish keeps the note in its planet (listed as above).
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
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlanetServer {
    /** The client's environment index this server takes (the table holds 0..2). */
    private static final int ENV = 3;

    private final HttpServer server;
    private final Map<String, String> planets = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> notes = new LinkedHashMap<>();
    private final Map<String, byte[]> objects = new LinkedHashMap<>();
    private int nextNote = 1;

    public PlanetServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/1/planet/detail", exchange -> {
            try {
                answer(exchange, detail(query(exchange).get("planet_id")));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.createContext("/1/note/list", exchange -> {
            try {
                answer(exchange, list(query(exchange)));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.createContext("/1/file/upload/oss_token", exchange -> answerJson(exchange, () -> slot(new JSONObject(body(exchange)))));
        server.createContext("/objects/", exchange -> {
            keep(exchange.getRequestURI().getPath().substring(1), readAll(exchange.getRequestBody()));
            answer(exchange, "");
        });
        server.createContext("/1/file/upload/finish", exchange -> answerJson(exchange, () -> finish(new JSONObject(body(exchange)))));
        server.createContext("/1/note/publish", exchange -> answerJson(exchange, () -> publish(new JSONObject(body(exchange)))));
        server.start();
    }

    public String address() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** Adds this server to the client's environment table and selects it with the setting "qk_planet_net". */
    public void pointClientAt() throws ReflectiveOperationException {
        Field table = Class.forName("com.seltarel.http.NetworkClient").getDeclaredField("baseUrls");
        table.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Integer, String> urls = (Map<Integer, String>) table.get(null);
        urls.put(ENV, address());
        AgentTaskServer.setCmsParam("qk_planet_net", String.valueOf(ENV));
        AgentTaskServer.setCmsParam("qk_planet_upload_oss_host", address());
    }

    /** The notes kept in a planet, each as the feed lists it (with its "images" where a post had them). */
    public synchronized List<JSONObject> notes(String planetId) {
        return new ArrayList<>(notes.get(planetId));
    }

    public void stop() {
        server.stop(0);
    }

    /** Keeps a planet. */
    public synchronized void givePlanet(String id, String title) {
        planets.put(id, title);
        notes.put(id, new ArrayList<>());
    }

    /** Keeps a note in a planet that was given. Returns its id. */
    public synchronized String giveNote(String planetId, String author, String title, String content) {
        String id = "note-" + nextNote++;
        try {
            notes.get(planetId).add(new JSONObject().put("note_id", id).put("planet_id", planetId)
                .put("planet_name", planets.get(planetId)).put("title", title).put("content", content)
                .put("author", new JSONObject().put("name", author)).put("like_count", 0).put("comment_count", 0));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    private synchronized String slot(JSONObject file) throws JSONException {
        String object = "objects/" + (objects.size() + 1) + "-" + file.optString("content_md5") + "-" + file.optString("file_name");
        objects.put(object, null);
        SimpleDateFormat gmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("endpoint", "localhost")
                .put("bucket", "planet").put("object", object).put("host", address()).put("gmdate", gmt.format(new Date()))
                .put("authorization", "OSS planet:" + file.optString("content_md5"))).toString();
    }

    private synchronized void keep(String object, byte[] bytes) {
        objects.put(object, bytes);
    }

    private synchronized String finish(JSONObject request) throws JSONException {
        String object = request.optString("object_key");
        if (objects.get(object) == null) {
            return new JSONObject().put("code", 404).put("message", "no file " + object).toString();
        }
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("image_id", object.substring(8))
                .put("url", address() + "/" + object)).toString();
    }

    private synchronized String publish(JSONObject post) throws JSONException {
        String planetId = post.optString("planet_id");
        if (!planets.containsKey(planetId)) {
            return new JSONObject().put("code", 404).put("message", "no planet " + planetId).toString();
        }
        String id = giveNote(planetId, "me", post.optString("title"), post.optString("content"));
        List<JSONObject> list = notes.get(planetId);
        list.get(list.size() - 1).put("images", post.optJSONArray("images") != null ? post.optJSONArray("images") : new JSONArray());
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("note_id", id)).toString();
    }

    private synchronized String detail(String id) throws JSONException {
        JSONObject answer = new JSONObject();
        if (!planets.containsKey(id)) {
            return answer.put("code", 404).put("message", "no planet " + id).toString();
        }
        List<JSONObject> list = notes.get(id);
        return answer.put("code", 0).put("data", new JSONObject().put("title", planets.get(id))
                .put("note_count", list.size()).put("followed_count", 0).put("heat", list.size())
                .put("tags", new JSONArray())).toString();
    }

    private synchronized String list(Map<String, String> q) throws JSONException {
        int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
        int size = q.containsKey("page_size") ? Integer.parseInt(q.get("page_size")) : 20;
        JSONArray items = new JSONArray();
        List<JSONObject> list = notes.get(q.get("planet_id"));
        if (list != null) {
            for (int i = Math.max(page - 1, 0) * size; i < list.size() && items.length() < size; i++) {
                items.put(list.get(i));
            }
        }
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("items", items)).toString();
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private interface Reply {
        String make() throws JSONException, IOException;
    }

    private static void answerJson(HttpExchange exchange, Reply reply) throws IOException {
        try {
            answer(exchange, reply.make());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
