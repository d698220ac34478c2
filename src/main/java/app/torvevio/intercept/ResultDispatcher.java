package app.torvevio.intercept;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide fan-out of intercept results to the registered listeners.
 */
public class ResultDispatcher {
    /**
     * Copy-on-write allows listeners to be added during a dispatch without breaking the iteration.
     */
    private final List<InterceptResultListener> listeners = new CopyOnWriteArrayList<>();

    public interface InterceptResultListener {
        void onResult(InterceptResult interceptResult);
    }

    static class DispatcherHolder {
        private static ResultDispatcher instance = new ResultDispatcher(null);

        static ResultDispatcher getInstance() {
            return instance;
        }
    }

    ResultDispatcher(DispatcherCtorTag dispatcherCtorTag) {
    }

    /**
     * Listeners run on the caller's thread in the order they were added; an exception stops the
     * rest.
     */
    public static void dispatch(ResultDispatcher resultDispatcher, InterceptResult interceptResult) {
        if (resultDispatcher.listeners != null) {
            for (InterceptResultListener listener : resultDispatcher.listeners) {
                listener.onResult(interceptResult);
            }
        }
    }

    public static ResultDispatcher getInstance() {
        return DispatcherHolder.getInstance();
    }

    public void addListener(InterceptResultListener interceptResultListener) {
        // Null and duplicate listeners are ignored.
        if (interceptResultListener != null && !this.listeners.contains(interceptResultListener)) {
            this.listeners.add(interceptResultListener);
        }
    }
}
