package app.net.callback;

/**
 * Runs the calls a request builder builds (RequestBuilder2 / RequestCall keep it).
 */
public interface RequestDispatcher {
}
