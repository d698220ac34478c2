// Stand-in for the maker's picture translation service: the translation tab posts the picture to the photo service
// ("cms_camera_main_url_host" + /api/photo/v1/img/file) as multipart "imgFile" with the request JSON "imgJson" (product
// "sm_trans", its src_lang and dst_lang). No served package reads or translates text, so it is a plain stand-in that
// answers in the shape the client reads (TranslateResult in extJson), from the request, with no fixed answer: it takes
// each band of dark rows of the picture as one line of text as OcrWordServer does, and gives each line as a region whose
// source text is "line N WxH" and whose translation is that text marked with the requested languages
// ("[src>dst] line N WxH"). The result picture (retImgUrl) is the picture with each line's box painted over in white and
// its translation written in it. A request without a picture part (a page translated again) may name one of the
// pictures it keeps in imgUrls. It keeps and serves back the pictures and keeps the request JSON it was sent.
// Start it and point the client at it with pointClientAt().
package stubserver;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TranslateServer {
    private static final String PATH = "/api/photo/v1/img/file";
    /** The request JSON of each picture received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    public TranslateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext(PATH, this::handle);
        server.createContext("/img/", exchange -> Multipart.picture(exchange, pictures));
        server.start();
    }

    public String host() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /**
     * Sets the client's "cms_camera_main_url_host" parameter to this server, and "use_new_paper_translate" to 0: the
     * translation tab then sends its pictures to this service and shows them in its translation result window.
     */
    public void pointClientAt() {
        AgentTaskServer.setCmsParam("cms_camera_main_url_host", host());
        AgentTaskServer.setCmsParam("use_new_paper_translate", "0");
    }

    /**
     * Sets only the client's "cms_camera_main_url_host" parameter to this server: the translation tab keeps its default
     * route, whose paper edit window shows the result picture (retImgUrl) as the page.
     */
    public void pointPaperRouteAt() {
        AgentTaskServer.setCmsParam("cms_camera_main_url_host", host());
    }
    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = Multipart.readAll(exchange.getRequestBody());
        byte[] image = Multipart.part(exchange, body, "imgFile");
        byte[] json = Multipart.part(exchange, body, "imgJson");
        if (image == null && json != null) {
            image = kept(new String(json, StandardCharsets.UTF_8));
        }
        Bitmap bitmap = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
        JSONObject answer = new JSONObject();
        try {
            if (bitmap == null) {
                answer.put("code", 1).put("msg", "no picture");
            } else {
                String request = json == null ? "" : new String(json, StandardCharsets.UTF_8).trim();
                received.add(request);
                String id = String.valueOf(received.size());
                JSONObject params = request.isEmpty() ? new JSONObject() : new JSONObject(request);
                String src = params.optString("src_lang", "auto");
                String dst = params.optString("dst_lang");
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(out);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                JSONArray lines = OcrWordServer.lines(bitmap);
                JSONArray regions = new JSONArray();
                for (int i = 0; i < lines.length(); i++) {
                    JSONArray rect = lines.getJSONObject(i).getJSONArray("rect");
                    float left = (float) rect.getDouble(0) * w, top = (float) rect.getDouble(1) * h;
                    float right = (float) rect.getDouble(2) * w, bottom = (float) rect.getDouble(3) * h;
                    String text = lines.getJSONObject(i).getString("word");
                    String translated = "[" + src + ">" + dst + "] " + text;
                    String box = (int) left + "," + (int) top + "," + (int) (right - left) + "," + (int) (bottom - top);
                    regions.put(new JSONObject().put("boundingBox", box).put("context", text).put("tranContent", translated)
                            .put("linesCount", 1).put("lang", new JSONArray().put(dst))
                            .put("lines", new JSONArray().put(new JSONObject().put("boundingBox", box).put("text", translated))));
                    paint.setColor(Color.WHITE);
                    canvas.drawRect(left, top - 12, right, bottom + 12, paint);
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(16);
                    canvas.drawText(translated, left, bottom + 6, paint);
                }
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                out.compress(Bitmap.CompressFormat.JPEG, 90, result);
                pictures.put("query" + id + ".jpg", image);
                pictures.put("result" + id + ".jpg", result.toByteArray());
                JSONObject ext = new JSONObject().put("code", "0").put("data", new JSONObject()
                        .put("angle", 0).put("image_size", new JSONArray().put(w).put(h))
                        .put("rect", "[0,0," + w + ",0," + w + "," + h + ",0," + h + "]")
                        .put("src_lang", src).put("dst_lang", dst).put("errorCode", 0).put("resRegions", regions));
                answer.put("code", 0).put("msg", "ok").put("data", new JSONObject()
                        .put("taskId", "task" + id)
                        .put("queryImgUrl", host() + "/img/query" + id + ".jpg")
                        .put("retImgUrl", host() + "/img/result" + id + ".jpg")
                        .put("extJson", ext));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        Multipart.send(exchange, "application/json", out);
    }

    /** The kept picture that the request JSON's first imgUrls entry names (a translation again), or null. */
    private byte[] kept(String request) {
        try {
            JSONArray urls = new JSONObject(request).optJSONArray("imgUrls");
            String url = urls == null ? "" : urls.optString(0);
            return url.startsWith(host() + "/img/") ? pictures.get(url.substring((host() + "/img/").length())) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
