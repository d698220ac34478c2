package app.request2;

import java.util.Map;

public interface HeaderCallback {
    /**
     * Receives the request URL together with its header map.
     * One operation under three names (onHeaders, report, onEvent: a name plus its string map);
     * an implementer overrides onHeaders, the others delegate to it.
     */
    void onHeaders(String url, Map<String, String> headers);

    default void report(String name, Map<String, String> args) {
        onHeaders(name, args);
    }

    default void onEvent(String event, Map<String, String> params) {
        report(event, params);
    }
}
