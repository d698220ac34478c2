/*
 * Exposes an int id used to look up a JS dispatcher listener.
 */
package melrilio.event;

public interface JsDispatcherProvider {
    /**
     * js事件分发中心
     */
    int getJSDispatcherID();
}
