package app.push.dispatch;

import android.text.TextUtils;

import com.uc.push.data.PushMsg;
import com.uc.push.export.MessageCallback;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each push message to the handlers registered for its bus. A bus is enabled by default
 * unless the default is off; the buses given with the default take the opposite setting.
 */
public final class PushBusDispatcher {
    private static final PushBusDispatcher INSTANCE = new PushBusDispatcher();

    private final Map<String, CopyOnWriteArrayList<MessageCallback>> handlers = new HashMap<>();
    private final Set<String> exceptions = new HashSet<>();
    private boolean defaultEnabled = true;

    public static PushBusDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void setDefaultEnabled(boolean enabled, Collection<String> exceptBuses) {
        defaultEnabled = enabled;
        exceptions.clear();
        if (exceptBuses != null) {
            exceptions.addAll(exceptBuses);
        }
    }

    public synchronized boolean isBusEnabled(String bus) {
        return defaultEnabled != exceptions.contains(bus);
    }

    public synchronized void registerBusHandler(String bus, MessageCallback handler) {
        if (TextUtils.isEmpty(bus) || handler == null) {
            return;
        }
        CopyOnWriteArrayList<MessageCallback> list = handlers.get(bus);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            handlers.put(bus, list);
        }
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    /** Returns true when at least one handler received the message. */
    public boolean dispatch(PushMsg msg) {
        if (msg == null || TextUtils.isEmpty(msg.bus)) {
            return false;
        }
        CopyOnWriteArrayList<MessageCallback> list;
        synchronized (this) {
            if (!isBusEnabled(msg.bus)) {
                return false;
            }
            list = handlers.get(msg.bus);
        }
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (MessageCallback handler : list) {
            handler.onMessage(msg);
        }
        return true;
    }
}
