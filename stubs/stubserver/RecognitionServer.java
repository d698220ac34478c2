// Stand-in for the maker's camera recognition service (the "cms_camera_main_url_host" host that PhotoUploadStrategy
// posts a picture to at /api/photo/v3/img/bytes as multipart "imgFile" with the request's "imgJson"). No served
// package recognises things, so it is a plain stand-in that answers in the shape the client reads, from the request,
// with no fixed answer: it decodes the picture it was sent and gives, in data.extJson.ret.axis, the box
// [left, top, right, bottom] around the pixels that are not near-white (the whole picture when there are none), with
// the request's chid as the task id. It keeps the product and picture size of each request it was sent.
// For the counting tabs' product (object_counter) data.extJson instead holds the count of separate not-near-white
// blobs in the picture and the box of each ("count", "boxes"), with the request's counting mode.
// Start it and point the client at it with pointClientAt().
package stubserver;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RecognitionServer {
    /** "product widthxheight" of each picture received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public RecognitionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api/photo/", this::handle);
        server.start();
    }

    /** Sets the client's camera host parameter to this server. */
    public void pointClientAt() {
        AgentTaskServer.setCmsParam("cms_camera_main_url_host", "http://localhost:" + server.getAddress().getPort());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = Multipart.readAll(exchange.getRequestBody());
        byte[] image = Multipart.part(exchange, body, "imgFile");
        byte[] json = Multipart.part(exchange, body, "imgJson");
        Bitmap bitmap = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(json == null ? "{}" : new String(json, StandardCharsets.UTF_8));
            if (bitmap == null) {
                answer.put("code", 1).put("msg", "no picture");
            } else {
                received.add(request.optString("product") + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
                JSONObject ext = "object_counter".equals(request.optString("product"))
                        ? count(bitmap).put("mode", request.optString("mode"))
                        : new JSONObject().put("ret", new JSONObject().put("axis", box(bitmap)));
                answer.put("code", 0).put("msg", "ok").put("data", new JSONObject()
                        .put("taskId", request.optString("chid")).put("extJson", ext));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        Multipart.send(exchange, "application/json", out);
    }

    /** The separate blobs of pixels whose darkest channel is below 200 (4-connected): "count" and their "boxes". */
    private static JSONObject count(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        boolean[] seen = new boolean[w * h];
        JSONArray boxes = new JSONArray();
        java.util.ArrayDeque<Integer> todo = new java.util.ArrayDeque<>();
        for (int start = 0; start < w * h; start++) {
            if (seen[start] || !dark(bitmap.getPixel(start % w, start / w))) {
                continue;
            }
            int left = w, top = h, right = -1, bottom = -1;
            seen[start] = true;
            todo.add(start);
            while (!todo.isEmpty()) {
                int p = todo.poll(), x = p % w, y = p / w;
                left = Math.min(left, x);
                top = Math.min(top, y);
                right = Math.max(right, x + 1);
                bottom = Math.max(bottom, y + 1);
                int[] next = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
                for (int q : next) {
                    if (q >= 0 && !seen[q] && dark(bitmap.getPixel(q % w, q / w))) {
                        seen[q] = true;
                        todo.add(q);
                    }
                }
            }
            boxes.put(new JSONArray().put(left).put(top).put(right).put(bottom));
        }
        return new JSONObject().put("count", boxes.length()).put("boxes", boxes);
    }

    private static boolean dark(int c) {
        return Math.min(Math.min((c >> 16) & 0xff, (c >> 8) & 0xff), c & 0xff) < 200;
    }

    /** [left, top, right, bottom] of the pixels whose darkest channel is below 200; the whole picture if none. */
    private static JSONArray box(Bitmap bitmap) {
        int left = bitmap.getWidth(), top = bitmap.getHeight(), right = -1, bottom = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                if (Math.min(Math.min((c >> 16) & 0xff, (c >> 8) & 0xff), c & 0xff) < 200) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x + 1);
                    bottom = Math.max(bottom, y + 1);
                }
            }
        }
        if (right < 0) {
            return new JSONArray().put(0).put(0).put(bitmap.getWidth()).put(bitmap.getHeight());
        }
        return new JSONArray().put(left).put(top).put(right).put(bottom);
    }
}
