/*
 * Supplies the JsApiExecutor that runs JS API calls.
 */
package app.jsapi;

public interface JsExecutorProvider {
    JsApiExecutor getExecutor();
}
