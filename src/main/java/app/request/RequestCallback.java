package app.request;

/**
 * Receives the result of a dispatched request, with the same request passed back.
 */
public interface RequestCallback {
    /**
     * Called when success.
     */
    void onSuccess(RequestInfo2 requestInfo);

    /**
     * Called when failure.
     */
    void onFailure(RequestInfo2 requestInfo);
}
