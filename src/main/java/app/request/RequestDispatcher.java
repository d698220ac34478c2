/*
 * Sends a RequestInfo2 and reports the outcome to the given RequestCallback as success or failure.
 */
package app.request;

public interface RequestDispatcher {
    void dispatch(RequestInfo2 requestInfo, RequestCallback callback);
}
