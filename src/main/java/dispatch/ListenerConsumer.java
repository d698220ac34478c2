package dispatch;

import function.Consumer2;

/**
 * An event handed to each process listener of a running task (see PaperNodeTask#notifyListeners);
 * it takes the listener as a plain object and casts it itself.
 */
@SuppressWarnings("rawtypes")
public interface ListenerConsumer extends Consumer2 {
    @Override
    void accept(Object listener);
}
