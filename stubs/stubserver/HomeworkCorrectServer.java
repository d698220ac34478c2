// Stand-in for the maker's homework and oral-calculation correction server (the "cms_study_client_correct_url" that
// CorrectRequest posts a picture to as multipart "image_file" with "correct_image_id"). No served package reads and
// marks sums, so it is a plain stand-in that answers in the shape the client reads, from the request, with no fixed
// answer: it decodes the picture it was sent, cuts it into bands of rows (one a 100 px, at least one) and gives one
// maths_info item a band, "right" where the band is lighter than mid grey and "wrong" where it is darker; the
// diagnosis id is the request's correct_image_id, and the "flattened" picture (dewarp_url) is the picture it was sent,
// which it keeps and serves back. It keeps the ids and picture sizes it was sent.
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

public final class HomeworkCorrectServer {
    private static final String PATH = "/api/client/homework/diagnosis/bytes";
    /** "id widthxheight" of each picture received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final java.util.Map<String, byte[]> pictures = new java.util.concurrent.ConcurrentHashMap<>();

    public HomeworkCorrectServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext(PATH, this::handle);
        server.createContext("/dewarp/", exchange -> Multipart.picture(exchange, pictures));
        server.start();
    }

    public String address() {
        return "http://localhost:" + server.getAddress().getPort() + PATH;
    }

    /** Sets the client's "cms_study_client_correct_url" parameter to this server. */
    public void pointClientAt() {
        AgentTaskServer.setCmsParam("cms_study_client_correct_url", address());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = Multipart.readAll(exchange.getRequestBody());
        byte[] image = Multipart.part(exchange, body, "image_file");
        byte[] idBytes = Multipart.part(exchange, body, "correct_image_id");
        String id = idBytes == null ? "" : new String(idBytes, StandardCharsets.UTF_8).trim();
        Bitmap bitmap = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
        JSONObject answer = new JSONObject();
        try {
            if (bitmap == null) {
                answer.put("code", "1").put("msg", "no picture");
            } else {
                received.add(id + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
                pictures.put(id, image);
                JSONArray maths = new JSONArray();
                int bands = Math.max(1, bitmap.getHeight() / 100);
                int bandHeight = bitmap.getHeight() / bands;
                for (int i = 0; i < bands; i++) {
                    int top = i * bandHeight;
                    int bottom = top + bandHeight;
                    maths.put(new JSONObject().put("uniq_id", id + "-" + i)
                            .put("result", lightness(bitmap, top, bottom) >= 128 ? "right" : "wrong")
                            .put("pos", corners(0, top, bitmap.getWidth(), bottom)));
                }
                answer.put("code", "0").put("msg", "ok").put("data", new JSONObject()
                        .put("diagnosis_id", id)
                        .put("dewarp_url", "http://localhost:" + server.getAddress().getPort() + "/dewarp/" + id)
                        .put("kousuan_result", new JSONObject().put("maths_info", maths)));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        Multipart.send(exchange, "application/json", out);
    }

    /** The mean grey of the rows top..bottom, sampled every 4th pixel. */
    private static int lightness(Bitmap bitmap, int top, int bottom) {
        long sum = 0;
        int count = 0;
        for (int y = top; y < bottom; y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                int c = bitmap.getPixel(x, y);
                sum += (((c >> 16) & 0xff) + ((c >> 8) & 0xff) + (c & 0xff)) / 3;
                count++;
            }
        }
        return count == 0 ? 0 : (int) (sum / count);
    }

    private static JSONArray corners(int left, int top, int right, int bottom) throws Exception {
        return new JSONArray().put(point(left, top)).put(point(right, top)).put(point(right, bottom)).put(point(left, bottom));
    }

    private static JSONObject point(int x, int y) throws Exception {
        return new JSONObject().put("x", x).put("y", y);
    }
}
