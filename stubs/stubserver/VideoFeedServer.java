// Stand-in for the maker's short-video recommendation server that the video flow's client asks (the "recUrl" that
// dl:native/video_flow/open hands to QkVFSearchModel; RequestRecVideoPerformer adds pageNum, pageSize and chid): a
// plain HTTP server on this machine that answers in the shape the client reads ({"status":0,"data":[{"vid",
// "playUrl","playInfo":{"url","umsId","videoTitle","videoSite","videoWidth","videoHeight","videoTotalTime",
// "expireDate"}}]}), made from each request: pageSize items of page pageNum, titled with the feed's "topic" query
// parameter. No fixed answer. It serves no real video (the player is a device here). Point the client at it by
// giving address(topic) as the link's recUrl.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class VideoFeedServer {
    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();

    public VideoFeedServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api/rec", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            synchronized (requests) {
                requests.add(query == null ? "" : query);
            }
            byte[] body = answer(query == null ? "" : query).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The feed address for a topic; the client adds its paging parameters. */
    public String address(String topic) {
        try {
            return "http://localhost:" + server.getAddress().getPort() + "/api/rec?topic="
                    + URLEncoder.encode(topic, "UTF-8");
        } catch (Exception e) {
            return "http://localhost:" + server.getAddress().getPort() + "/api/rec";
        }
    }

    /** The raw queries received so far. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private String answer(String query) {
        try {
            String topic = param(query, "topic", "video");
            int page = Integer.parseInt(param(query, "pageNum", "0"));
            int size = Math.min(20, Integer.parseInt(param(query, "pageSize", "6")));
            String base = "http://localhost:" + server.getAddress().getPort();
            JSONArray data = new JSONArray();
            for (int i = 0; i < size; i++) {
                int n = page * size + i + 1;
                String vid = topic.hashCode() + "-" + n;
                JSONObject playInfo = new JSONObject()
                        .put("url", base + "/video/" + vid + ".mp4")
                        .put("umsId", "ums-" + vid)
                        .put("videoTitle", topic + " " + n)
                        .put("videoSite", "localhost")
                        .put("definition", "high")
                        .put("videoWidth", 720)
                        .put("videoHeight", 1280)
                        .put("videoTotalTime", 30 + n)
                        .put("expireDate", System.currentTimeMillis() + 3600000L);
                data.put(new JSONObject().put("vid", vid).put("playUrl", base + "/play/" + vid).put("playInfo", playInfo));
            }
            return new JSONObject().put("status", 0).put("msg", "ok").put("data", data).toString();
        } catch (Exception e) {
            return "{\"status\":1,\"msg\":\"" + e.getClass().getSimpleName() + "\"}";
        }
    }

    private static String param(String query, String name, String fallback) {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                try {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (Exception e) {
                    return pair.substring(eq + 1);
                }
            }
        }
        return fallback;
    }
}
