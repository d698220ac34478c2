package http;

import com.belnotec.adversdk.strategy.impl.model.net.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one GET on the calling thread and returns the status, message and body text.
 */
public class HttpRequestExecutor {
    private static final int TIMEOUT_MS = 15000;

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns null when the connection could not be made; an error status gives its body (may be empty).
     */
    public HttpResponse execute() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod("GET");
        try {
            int code = connection.getResponseCode();
            if (code < 0) {
                return null;
            }
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String content = "";
            if (in != null) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    content = out.toString("UTF-8");
                } finally {
                    in.close();
                }
            }
            return new HttpResponse(code, connection.getResponseMessage(), content);
        } finally {
            connection.disconnect();
        }
    }
}
