package callback;

import android.webkit.ValueCallback;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Process-wide set of the callbacks that wait for an answer from a message handler. Entries are
 * held weakly, so a callback leaves the set once nobody else refers to it.
 */
public class CallbackRegistry {
    private static final Set<ValueCallback<?>> PENDING = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<ValueCallback<?>, Boolean>()));

    private CallbackRegistry() {
    }

    public static void register(ValueCallback<?> callback) {
        if (callback != null) {
            PENDING.add(callback);
        }
    }
}
