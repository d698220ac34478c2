/*
 * Supplies the JsApiHandler that is used for permission checks.
 */
package app.jsapi;

public interface JsApiProvider {
    JsApiHandler getPermissionHandler();
}
