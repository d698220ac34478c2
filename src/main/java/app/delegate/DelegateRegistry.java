package app.delegate;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Delegates registered under the type they serve; any number per type, each at most once.
 */
public final class DelegateRegistry {

    private static final ConcurrentHashMap<Class<?>, Set<Object>> DELEGATES = new ConcurrentHashMap<>();

    private DelegateRegistry() {
    }

    public static <T> void registerDelegate(T delegate, Class<? super T> type) {
        if (delegate == null || type == null) {
            return;
        }
        Set<Object> set = DELEGATES.get(type);
        if (set == null) {
            Set<Object> created = Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());
            set = DELEGATES.putIfAbsent(type, created);
            if (set == null) {
                set = created;
            }
        }
        set.add(delegate);
    }

    /**
     * The delegates registered for the type (a live, thread-safe view), or an empty set.
     */
    @SuppressWarnings("unchecked")
    public static <T> Set<T> getDelegates(Class<T> type) {
        Set<Object> set = DELEGATES.get(type);
        return set != null ? (Set<T>) (Set<?>) set : Collections.<T>emptySet();
    }
}
