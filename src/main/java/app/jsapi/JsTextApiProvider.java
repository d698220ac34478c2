/*
 * Supplies the handler for JS calls that carry text-array parameters.
 */
package app.jsapi;

public interface JsTextApiProvider {
    JsTextApiHandler getTextHandler();
}
