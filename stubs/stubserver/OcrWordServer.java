// Stand-in for the maker's text recognition (OCR) service: the word, table and formula tabs post the picture to the
// photo service ("cms_camera_main_url_host" + /api/photo/v1/img/file) as multipart "imgFile" with the request JSON
// "imgJson" (its params hold the recognition type, e.g. "word_recognize"). No served package reads text, so it is a plain
// stand-in that answers in the shape the client reads, from the request, with no fixed answer: it decodes the picture
// and takes each band of rows holding pixels darker than the picture's corner as one line of text; extJson gives
// wordNum (the number of lines), has_content and word_info (one entry a line: its text "line N WxH" and its box as
// fractions of the picture); a formula request ("formula_recognize") also gets them as formula_info. A page-edge
// request (product "contour", sent while the crop window opens) gets the picture's own edges as crop_quad. It keeps
// and serves back the picture (queryImgUrl) and keeps the request JSON it was sent.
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OcrWordServer {
    private static final String PATH = "/api/photo/v1/img/file";
    /** The request JSON of each picture received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    public OcrWordServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext(PATH, this::handle);
        server.createContext("/img/", exchange -> Multipart.picture(exchange, pictures));
        server.start();
    }

    public String host() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /**
     * Sets the client's "cms_camera_main_url_host" parameter to this server, and "cms_camera_ocr_cache_pagesize" to 3 so
     * the crop window has its pages recognised as they load (set before the client first reads it).
     */
    public void pointClientAt() {
        AgentTaskServer.setCmsParam("cms_camera_main_url_host", host());
        AgentTaskServer.setCmsParam("cms_camera_ocr_cache_pagesize", "3");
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
            if (bitmap == null) {
                answer.put("code", 1).put("msg", "no picture");
            } else {
                received.add(json == null ? "" : new String(json, StandardCharsets.UTF_8).trim());
                String id = String.valueOf(received.size());
                JSONArray words = lines(bitmap);
                pictures.put("query" + id + ".jpg", image);
                JSONObject ext = received.get(received.size() - 1).contains("\"contour\"")
                        ? new JSONObject().put("crop_quad", new JSONObject().put("tl", new JSONArray().put(0).put(0))
                                .put("tr", new JSONArray().put(1).put(0)).put("br", new JSONArray().put(1).put(1))
                                .put("bl", new JSONArray().put(0).put(1)))
                        : new JSONObject().put("wordNum", String.valueOf(words.length()))
                                .put("has_content", words.length() > 0).put("word_info", words);
                if (received.get(received.size() - 1).contains("\"formula_recognize\"")) {
                    ext.put("formula_info", words); // the formula tab: one formula a band, same entries
                }
                answer.put("code", 0).put("msg", "ok").put("data", new JSONObject()
                        .put("taskId", "task" + id)
                        .put("queryImgUrl", host() + "/img/query" + id + ".jpg")
                        .put("extJson", ext));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        Multipart.send(exchange, "application/json", out);
    }

    /** One entry a band of rows with pixels darker than the corner: {word, rect: [left, top, right, bottom]}. */
    static JSONArray lines(Bitmap bitmap) throws Exception {
        JSONArray words = new JSONArray();
        int corner = brightness(bitmap.getPixel(0, 0));
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        int top = -1;
        int left = bitmap.getWidth();
        int right = 0;
        for (int y = 0; y <= bitmap.getHeight(); y++) {
            int rowLeft = bitmap.getWidth();
            int rowRight = -1;
            for (int x = 0; y < bitmap.getHeight() && x < bitmap.getWidth(); x++) {
                if (corner - brightness(bitmap.getPixel(x, y)) > 96) {
                    rowLeft = Math.min(rowLeft, x);
                    rowRight = x + 1;
                }
            }
            if (rowRight >= 0) {
                top = top < 0 ? y : top;
                left = Math.min(left, rowLeft);
                right = Math.max(right, rowRight);
            } else if (top >= 0) {
                words.put(new JSONObject().put("word", "line " + (words.length() + 1) + " " + (right - left) + "x" + (y - top))
                        .put("rect", new JSONArray().put(left / w).put(top / h).put(right / w).put(y / h)));
                top = -1;
                left = bitmap.getWidth();
                right = 0;
            }
        }
        return words;
    }

    private static int brightness(int colour) {
        return (((colour >> 16) & 0xff) + ((colour >> 8) & 0xff) + (colour & 0xff)) / 3;
    }
}
