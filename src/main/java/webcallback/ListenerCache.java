/*
 * Turns an event type into a registered callback. createCallback stamps the type on the filter
 * builder, builds it, registers a dispatcher with the shared registry and returns that dispatcher.
 * The dispatcher then hands each non-empty event, together with its owner, to the subclass's
 * handleEvent.
 */
package webcallback;

import android.text.TextUtils;

import web.view.BrowserWebView;
import app.task.flags.ResultHolder;
import webevent.CallbackRegistry;
import webevent.EventCallback;
import webevent.EventFilter;

/**
 * 按事件类型注册回调，并把事件交给 handleEvent 处理
 */
public abstract class ListenerCache<T> extends WeakCallbackCache<T> {
    private final int type;

    public ListenerCache(int type) {
        this.type = type;
    }

    @Override
    protected EventCallback createCallback(EventFilter.Builder info, T owner) {
        if (info == null || owner == null) {
            return null;
        }
        // The dispatcher captures this owner, so each callback serves exactly one owner.
        EventCallback dispatcher = new EventCallback() {
            @Override
            public <T1> boolean dispatchEvent(BrowserWebView bwv, int priority, String event, ResultHolder<T1> result, Object... params) {
                // An empty event name returns false before handleEvent is reached.
                if (TextUtils.isEmpty(event)) return false;
                return ListenerCache.this.handleEvent(owner, event, result, params);
            }
        };
        CallbackRegistry dm = CallbackRegistry.getInstance();
        info.setEventType(type);
        info.build();
        dm.register(info.getFilter(), dispatcher);
        return dispatcher;
    }

    public abstract boolean handleEvent(T owner, String event, ResultHolder result, Object... params);
}
