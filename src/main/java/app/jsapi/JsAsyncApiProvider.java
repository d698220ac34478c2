/*
 * Supplies the handler that serves asynchronous JS API calls.
 */
package app.jsapi;

public interface JsAsyncApiProvider {
    JsAsyncApiHandler getAsyncHandler();
}
