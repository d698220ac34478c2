package app.request2;

import java.util.Map;

public interface HeaderCallback {
    /**
     * Receives the request URL together with its header map.
     */
    void onHeaders(String url, Map<String, String> headers);
}
