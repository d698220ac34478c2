package jarvisutil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * Blocking HTTP helper of the workflow engine's debug tools; call it off the main thread.
 */
public final class HttpUtil {

    private static final int TIMEOUT_MS = 15000;

    private HttpUtil() {
    }

    /**
     * Sends one request and returns the response body as a String, or null when the request fails
     * or the server answers with a code outside 2xx. headerFields become request headers;
     * bodyFields, when present, are sent as one JSON object.
     */
    public static Object request(String url, String method, Map<String, String> headerFields,
                                 Map<String, String> bodyFields) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (headerFields != null) {
                for (Map.Entry<String, String> header : headerFields.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if (bodyFields != null && !bodyFields.isEmpty()) {
                JSONObject body = new JSONObject();
                for (Map.Entry<String, String> field : bodyFields.entrySet()) {
                    if (field.getKey() != null) {
                        body.put(field.getKey(), field.getValue());
                    }
                }
                byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    text.write(buffer, 0, n);
                }
                return new String(text.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
