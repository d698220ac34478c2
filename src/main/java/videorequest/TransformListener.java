package videorequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base of the video-flow request performers (rec list, play-url exchange): a subclass builds the
 * request url in {@link #url} and {@link #request()} fetches it. Each performer is made fresh per
 * request by QkVFRequestPerformerFactory, so the url is not shared.
 */
public class TransformListener {

    /** The request url; the performers add and replace its query parameters before requesting. */
    protected String url;

    /**
     * Issues a GET for {@link #url} on the calling thread and returns the response body as UTF-8
     * text. A non-2xx status or a network failure throws; the performers catch it and report null.
     */
    public String request() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("http " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
