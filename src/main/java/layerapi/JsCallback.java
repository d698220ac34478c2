package layerapi;

/**
 * Answers one app-layer js bridge call back to the page: success or fail without data, error with a message,
 * or sendResult with a result string.
 */
public interface JsCallback {
    void success();

    void fail();

    void error(String message);

    void sendResult(String result);
}
