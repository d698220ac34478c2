// Stand-in for the maker's photo filter service ("cms_camera_main_url_host" + /api/photo/v1/img/file, which
// PhotoUploadStrategy posts a picture to as multipart "imgFile" with the request JSON "imgJson": chid, product and the
// node's params). No served package finds a card's edges or cuts a person out of a photo, so it is a plain stand-in
// that answers in the shape the client reads, from the request, with no fixed answer. It decodes the picture it was
// sent and takes the box of the pixels that differ from the picture's corner colour as the subject. For the card
// contour ("doc_quad_detection") it gives that box as crop_quad (fractions of the picture) in extJson and the picture
// cut to it as the result picture. For a portrait (its certificate params in "meta_info") it gives the picture with the corner-coloured
// background painted in the requested change_background colour as the result picture, the upper half of the subject
// box as the face (new_params) and five face points placed in that face box (face_keypoints). For the eraser (genre
// ending in "general_remover") it gives the picture with the pixels under its masks (mask_image_base64, PNGs joined by
// "|") painted in the mean colour of the other pixels; for a page filter (genre "grayscaling" or "binary") the
// picture in grey or in black and white; for photo restoration (genre starting "photo_repair") the picture
// with each colour channel stretched to the full range (a faded photo's levels). A request without a picture part may
// name one of the pictures it keeps in imgUrls. It keeps and serves back the pictures (queryImgUrl, retImgUrl) and keeps
// the request JSON and picture sizes it was sent.
// Start it and point the client at it with pointClientAt().
package stubserver;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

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

public final class PhotoFilterServer {
    private static final String PATH = "/api/photo/v1/img/file";
    /** "imgJson widthxheight" of each picture received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    public PhotoFilterServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext(PATH, this::handle);
        server.createContext("/img/", exchange -> Multipart.picture(exchange, pictures));
        server.start();
    }

    public String host() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** Sets the client's "cms_camera_main_url_host" parameter to this server. */
    public void pointClientAt() {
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
                received.add(request + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
                String id = String.valueOf(received.size());
                JSONObject params = request.isEmpty() ? new JSONObject() : new JSONObject(request);
                int[] box = card(bitmap);
                float w = bitmap.getWidth();
                float h = bitmap.getHeight();
                Bitmap out;
                JSONObject ext = new JSONObject();
                if (params.has("meta_info")) {
                    out = repaint(bitmap, background(new JSONObject(params.getString("meta_info"))));
                    float left = box[0] / w, top = box[1] / h, right = box[2] / w, bottom = (box[1] + (box[3] - box[1]) / 2f) / h;
                    ext.put("success", true)
                            .put("new_params", new JSONArray().put(left).put(top).put(right).put(bottom))
                            .put("face_keypoints", new JSONArray().put(pair(0.3f, 0.4f)).put(pair(0.7f, 0.4f))
                                    .put(pair(0.5f, 0.6f)).put(pair(0.35f, 0.8f)).put(pair(0.65f, 0.8f)))
                            .put("ret_face_bbox_norm_string", left + "," + top + "," + right + "," + bottom);
                } else if (params.optString("genre").startsWith("photo_repair")) {
                    out = levels(bitmap);
                } else if (params.optString("genre").endsWith("general_remover")) {
                    out = erase(bitmap, params.optString("mask_image_base64"));
                } else if (params.optString("genre").equals("grayscaling") || params.optString("genre").equals("binary")) {
                    out = grey(bitmap, params.optString("genre").equals("binary"));
                } else {
                    out = Bitmap.createBitmap(bitmap, box[0], box[1], box[2] - box[0], box[3] - box[1]);
                    ext.put("crop_quad", new JSONObject()
                            .put("tl", new JSONArray().put(box[0] / w).put(box[1] / h))
                            .put("tr", new JSONArray().put(box[2] / w).put(box[1] / h))
                            .put("br", new JSONArray().put(box[2] / w).put(box[3] / h))
                            .put("bl", new JSONArray().put(box[0] / w).put(box[3] / h)));
                }
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                out.compress(Bitmap.CompressFormat.JPEG, 90, result);
                pictures.put("query" + id + ".jpg", image);
                pictures.put("result" + id + ".jpg", result.toByteArray());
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

    /** The kept picture that the request JSON's first imgUrls entry names, or null. */
    private byte[] kept(String request) {
        try {
            JSONArray urls = new JSONObject(request).optJSONArray("imgUrls");
            String url = urls == null ? "" : urls.optString(0);
            return url.startsWith(host() + "/img/") ? pictures.get(url.substring((host() + "/img/").length())) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** A copy of the picture with the pixels any mask (a base64 PNG, not black where painted) covers in the others' mean colour. */
    private static Bitmap erase(Bitmap bitmap, String masks) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        boolean[] covered = new boolean[w * h];
        for (String mask : masks.split("\\|")) {
            try {
                byte[] png = java.util.Base64.getDecoder().decode(mask);
                Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
                Bitmap scaled = decoded == null ? null : Bitmap.createScaledBitmap(decoded, w, h, false);
                for (int i = 0; scaled != null && i < covered.length; i++) {
                    covered[i] |= (scaled.getPixel(i % w, i / w) & 0xffffff) != 0;
                }
            } catch (IllegalArgumentException notPicture) {
                // an earlier result's mask name rather than a picture
            }
        }
        long r = 0, g = 0, b = 0, n = 0;
        for (int i = 0; i < covered.length; i++) {
            if (!covered[i]) {
                int c = bitmap.getPixel(i % w, i / w);
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
                n++;
            }
        }
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        for (int i = 0; n > 0 && i < covered.length; i++) {
            if (covered[i]) {
                out.setPixel(i % w, i / w, Color.rgb((int) (r / n), (int) (g / n), (int) (b / n)));
            }
        }
        return out;
    }

    /** A grey copy of the picture (each pixel's luminance); with binary, black below half and white above. */
    private static Bitmap grey(Bitmap bitmap, boolean binary) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                int c = out.getPixel(x, y);
                int v = (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
                v = binary ? (v < 128 ? 0 : 255) : v;
                out.setPixel(x, y, Color.rgb(v, v, v));
            }
        }
        return out;
    }

    /** A copy of the picture with each colour channel stretched from its own lowest..highest value to 0..255. */
    private static Bitmap levels(Bitmap bitmap) {
        int[] low = {255, 255, 255}, high = {0, 0, 0};
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                for (int k = 0; k < 3; k++) {
                    int v = (c >> (16 - 8 * k)) & 0xff;
                    low[k] = Math.min(low[k], v);
                    high[k] = Math.max(high[k], v);
                }
            }
        }
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                int c = out.getPixel(x, y);
                int[] v = new int[3];
                for (int k = 0; k < 3; k++) {
                    int value = (c >> (16 - 8 * k)) & 0xff;
                    v[k] = high[k] > low[k] ? (value - low[k]) * 255 / (high[k] - low[k]) : value;
                }
                out.setPixel(x, y, Color.rgb(v[0], v[1], v[2]));
            }
        }
        return out;
    }

    /** {left, top, right, bottom} of the pixels that differ from the top-left corner's colour; the whole picture if none. */
    private static int[] card(Bitmap bitmap) {
        int background = bitmap.getPixel(0, 0);
        int left = bitmap.getWidth();
        int top = bitmap.getHeight();
        int right = 0;
        int bottom = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (distance(bitmap.getPixel(x, y), background) > 48) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x + 1);
                    bottom = Math.max(bottom, y + 1);
                }
            }
        }
        return right > left && bottom > top ? new int[]{left, top, right, bottom}
                : new int[]{0, 0, bitmap.getWidth(), bitmap.getHeight()};
    }

    /** The change_background start colour ("r,g,b") of the request's certificate params (meta_info); white if none. */
    private static int background(JSONObject certificate) {
        JSONObject change = certificate.optJSONObject("change_background");
        String[] rgb = change == null ? new String[0] : change.optString("background_start", "").split(",");
        return rgb.length == 3 ? Color.rgb(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()),
                Integer.parseInt(rgb[2].trim())) : Color.WHITE;
    }

    /** A copy of the picture with the pixels near its corner colour painted in colour. */
    private static Bitmap repaint(Bitmap bitmap, int colour) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int background = bitmap.getPixel(0, 0);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                if (distance(out.getPixel(x, y), background) <= 48) {
                    out.setPixel(x, y, colour);
                }
            }
        }
        return out;
    }

    private static JSONArray pair(float x, float y) throws Exception {
        return new JSONArray().put(x).put(y);
    }

    private static int distance(int a, int b) {
        return Math.abs(((a >> 16) & 0xff) - ((b >> 16) & 0xff)) + Math.abs(((a >> 8) & 0xff) - ((b >> 8) & 0xff))
                + Math.abs((a & 0xff) - (b & 0xff));
    }
}
