package app.camera2;

import android.webkit.ValueCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.hostapi.PhotoRequestApi;

/**
 * The host's photo request module: uploads the photos as a multipart POST off the caller's
 * thread and hands the JSON reply (or an error object) to the callback.
 */
public class PhotoRequestHandler implements PhotoRequestApi {

    public void submitPhotoRequest(final String url, final List<String> names, final List<byte[]> images,
                                   final String mode, final Map<String, String> headers,
                                   final Map<String, String> query, final JSONObject extras,
                                   final int timeout, final String name,
                                   final ValueCallback<JSONObject> callback) {
        new Thread(() -> {
            JSONObject result;
            try {
                result = upload(url, names, images, mode, headers, query, extras, timeout, name);
            } catch (Exception e) {
                result = new JSONObject();
                try {
                    result.put("success", false);
                    result.put("message", String.valueOf(e.getMessage()));
                } catch (Exception ignored) {
                }
            }
            if (callback != null) {
                callback.onReceiveValue(result);
            }
        }, "PhotoRequest").start();
    }

    private static JSONObject upload(String url, List<String> names, List<byte[]> images, String mode,
                                     Map<String, String> headers, Map<String, String> query,
                                     JSONObject extras, int timeout, String name) throws Exception {
        StringBuilder target = new StringBuilder(url);
        if (query != null && !query.isEmpty()) {
            char sep = url.indexOf('?') >= 0 ? '&' : '?';
            for (Map.Entry<String, String> e : query.entrySet()) {
                target.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                sep = '&';
            }
        }
        String boundary = "----" + UUID.randomUUID();
        HttpURLConnection conn = (HttpURLConnection) new URL(target.toString()).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            writeField(out, boundary, "mode", mode);
            if (extras != null) {
                writeField(out, boundary, "extras", extras.toString());
            }
            String field = name == null ? "file" : name;
            for (int i = 0; images != null && i < images.size(); i++) {
                String fileName = names != null && i < names.size() ? names.get(i) : "image" + i + ".jpg";
                out.writeBytes("--" + boundary + "\r\n");
                out.write(("Content-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                out.write(images.get(i));
                out.writeBytes("\r\n");
            }
            out.writeBytes("--" + boundary + "--\r\n");
            out.flush();
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            String text = body.toString("UTF-8");
            if (code >= 400) {
                throw new Exception("HTTP " + code + ": " + text);
            }
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } finally {
            conn.disconnect();
        }
    }

    private static void writeField(DataOutputStream out, String boundary, String key, String value) throws Exception {
        if (value == null) {
            return;
        }
        out.writeBytes("--" + boundary + "\r\n");
        out.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
    }
}
