package bridge;

import app.url.match.UrlPairMatcher;

/**
 * Receives the messages a publish web page sends to the window that opened it: the JS method name
 * and its data. It is handed to the web window as that window's JS callback, whose single call is
 * matches(method, data); the call is answered by handleMessage.
 */
public interface JsMessageHandler extends UrlPairMatcher {

    /** True when the message was handled here. */
    boolean handleMessage(String method, String data);

    @Override
    default boolean matches(String method, String data) {
        return handleMessage(method, data);
    }
}
