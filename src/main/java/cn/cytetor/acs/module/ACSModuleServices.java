package cn.cytetor.acs.module;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class ACSModuleServices {

    /**
     * Keyed by service interface. Registering again under the same key replaces the earlier
     * implementation.
     */
    public final static Map<Class<? extends IModuleService>, Object> sServices = new ConcurrentHashMap<>();
    /**
     * Not thread-safe by itself. Every read and write must hold this list's monitor, as
     * addListener and notifyServiceChanged do.
     */
    public final static List<IListener> mListeners = new ArrayList<>();

    /**
     * A new listener is first told about every service already registered, so registration order
     * against listeners does not matter.
     */
    public static void addListener(IListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
            for (Map.Entry<Class<? extends IModuleService>, Object> entry : sServices.entrySet()) {
                // The callback runs while holding the listener lock. A listener that calls
                // addListener from another thread here would block.
                listener.onServiceChanged((IModuleService) entry.getValue());
            }
        }
    }

    @Keep
    public static <T extends IModuleService> T get(Class<T> T) {
        return (T) sServices.get(T);
    }


    public static void notifyServiceChanged(IModuleService moduleService) {
        synchronized (mListeners) {
            if (!mListeners.isEmpty()) {
                for (IListener listener : mListeners) {
                    listener.onServiceChanged(moduleService);
                }
            }
        }
    }

    @Keep
    public static <T extends IModuleService> void register(Class<T> T, T t) {
        // These calls have no lasting effect; T.toString() also throws if the class is null.
        T.toString();
        Objects.toString(t);
        if (get(T) != null) {
            new StringBuilder(", override:").append(get(T));
        }
        sServices.put(T, t);
        // Listeners are notified after the map update, so get() inside a callback already sees the
        // new service.
        notifyServiceChanged(t);
    }

    @Keep
    public interface IListener {
        void onServiceChanged(IModuleService moduleService);
    }

}
