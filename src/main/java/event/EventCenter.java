package event;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process event bus: objects register an EventListener2 and get every event posted here, by id with its
 * payload, on the main thread (at once when posted from it, else queued to it). The call forms that mean the
 * same delegate to one body (deliver).
 */
public final class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();

    private final CopyOnWriteArrayList<EventListener2> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public void register(EventListener2 listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void addListener(EventListener2 listener) {
        register(listener);
    }

    public void unregister(EventListener2 listener) {
        listeners.remove(listener);
    }

    public void removeListener(EventListener2 listener) {
        unregister(listener);
    }

    private void deliver(int id, Object data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (EventListener2 listener : listeners) {
                listener.onEvent(id, data);
            }
        } else {
            mainHandler.post(() -> deliver(id, data));
        }
    }

    public void post(int id, Object data) {
        deliver(id, data);
    }

    public void send(int id, Object data) {
        deliver(id, data);
    }

    public void dispatch(int id, Object data) {
        deliver(id, data);
    }

    public void sendEvent(int id, Object data) {
        deliver(id, data);
    }

    public void notifyEvent(int id, Object data) {
        deliver(id, data);
    }

    public void sendMessage(int id, Object data) {
        deliver(id, data);
    }

    public void sendNotification(int id) {
        deliver(id, null);
    }

    public void sendNotification(int id, Object data) {
        deliver(id, data);
    }
}
