// Stand-in for the maker's AI studio server (the "cms_as_host" the studio client reads through ServerConfig): a plain
// HTTP server on this machine. It keeps the templates it is given (give(tab, title, prompt)) and lists them for the
// idea tab's POST /api/app/channel/v2/inspiration in the shape the client reads ({"code":0,"data":{"tabList":[{"tabId",
// "tabName","hasMore","nextPos","templateList":[{"id","title","type","image":{"url"},"content":{"prompt"}}]}]}}),
// the requested tab paged by "limit" and "offset", or every tab's first page when no tabName is sent. Any other path
// (generation, credits, resources) is recorded and answered with a non-zero code and the path, as an unknown request.
// No image is generated here. Start it and point the client at it with pointClientAt().
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StudioServer {
    private final HttpServer server;
    private final Map<String, List<JSONObject>> tabs = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private int nextId = 1;

    public StudioServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String address() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** Points the studio client (ServerConfig reads the CMS parameter cms_as_host) at this server. */
    public void pointClientAt() {
        AgentTaskServer.setCmsParam("cms_as_host", address());
    }

    public void stop() {
        server.stop(0);
    }

    /** Keeps a template in the idea tab tabName. Returns its id. */
    public synchronized String give(String tabName, String title, String prompt) {
        String id = "tpl-" + nextId++;
        List<JSONObject> list = tabs.get(tabName);
        if (list == null) {
            list = new ArrayList<>();
            tabs.put(tabName, list);
        }
        try {
            list.add(new JSONObject().put("id", id).put("title", title).put("name", title).put("type", "image")
                    .put("image", new JSONObject().put("url", address() + "/img/" + id + ".png"))
                    .put("content", new JSONObject().put("prompt", prompt)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    /** The paths asked so far, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String answer;
        try {
            synchronized (this) {
                requests.add(path);
                if (path.endsWith("/channel/v2/inspiration")) {
                    JSONObject request = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
                    answer = new JSONObject().put("code", 0).put("msg", "ok").put("data", inspiration(request)).toString();
                } else {
                    answer = new JSONObject().put("code", 404).put("msg", "unknown path " + path).toString();
                }
            }
        } catch (Exception e) {
            answer = "{\"code\":400,\"msg\":\"bad request\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject inspiration(JSONObject request) throws Exception {
        String wanted = request.optString("tabName", "");
        int limit = request.optInt("limit", 20);
        int offset = request.optInt("offset", 0);
        JSONArray tabList = new JSONArray();
        long tabId = 0;
        for (Map.Entry<String, List<JSONObject>> tab : tabs.entrySet()) {
            tabId++;
            boolean asked = tab.getKey().equals(wanted);
            if (!wanted.isEmpty() && !asked) {
                continue;
            }
            int from = asked ? offset : 0;
            List<JSONObject> all = tab.getValue();
            JSONArray page = new JSONArray();
            for (int i = from; i < all.size() && page.length() < limit; i++) {
                page.put(all.get(i));
            }
            int next = from + page.length();
            tabList.put(new JSONObject().put("tabId", tabId).put("tabName", tab.getKey()).put("tabSnapshotId", 1)
                    .put("hasMore", next < all.size()).put("nextPos", String.valueOf(next)).put("templateList", page));
        }
        return new JSONObject().put("tabList", tabList);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
