package accountnet;

import com.uc.base.account.service.account.net.UCAccountResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds and sends one account-server request synchronously on the calling thread: the parameters
 * (method, v, tickets ...) are posted form-encoded, in the map's order, to the account server named
 * by the setting "account.server.url" (a system property, default http://localhost:8080/account).
 * The answer's JSON body becomes the {@link UCAccountResponse}; when no server answers, the response
 * carries {@link UCAccountResponse#STATUS_NO_SERVER}. Nothing here signs anyone in by itself.
 */
public final class AccountRequest {
    public static final String SERVER_PROPERTY = "account.server.url";
    private static final String DEFAULT_SERVER = "http://localhost:8080/account";
    private static final int TIMEOUT_MS = 15000;

    private AccountRequest() {
    }

    public static String getServerUrl() {
        String url = System.getProperty(SERVER_PROPERTY);
        return url == null || url.isEmpty() ? DEFAULT_SERVER : url;
    }

    /** The form body of the request: key=value pairs joined by '&', URL-encoded. */
    static String buildBody(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    public static UCAccountResponse request(Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            byte[] body = buildBody(params).getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(getServerUrl()).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String json = null;
            if (in != null) {
                try {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    int n;
                    while ((n = in.read(chunk)) != -1) {
                        buf.write(chunk, 0, n);
                    }
                    json = buf.toString("UTF-8");
                } finally {
                    in.close();
                }
            }
            return new UCAccountResponse(code, json);
        } catch (Exception e) {
            return new UCAccountResponse();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static UCAccountResponse execute(Map<String, String> params) {
        return request(params);
    }
}
