package formbus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide bus of the save-form feature: every message sent is handed to each listener added.
 */
public final class MessageBus {

    public interface Listener {
        void onMessage(Object result);
    }

    private static final MessageBus INSTANCE = new MessageBus();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private MessageBus() {
    }

    public static MessageBus getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void send(Object message) {
        for (Listener listener : listeners) {
            listener.onMessage(message);
        }
    }
}
