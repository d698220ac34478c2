package webevent;

import app.event5.EventDispatcher;

/**
 * 按过滤条件注册/注销web事件回调；事件由 EventDispatcher 分发给已注册的回调。
 */
public class CallbackRegistry {
    private static final CallbackRegistry INSTANCE = new CallbackRegistry();

    private CallbackRegistry() {
    }

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    public void register(EventFilter filter, EventCallback callback) {
        EventDispatcher.getInstance().register(filter, callback);
    }

    /**
     * Removes the callback from every web view and event it was registered for.
     */
    public void unregister(EventCallback callback) {
        EventDispatcher.getInstance().removeListener(callback);
    }
}
