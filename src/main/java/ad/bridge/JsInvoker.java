/*
 * Handlers report whether they accept an action, then run it with a payload and callback and
 * return a string.
 */
package ad.bridge;

public interface JsInvoker {
    boolean canHandle(String action);

    String invoke(String action, String payload, String callback);
}
