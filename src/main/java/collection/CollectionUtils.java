package collection;

import java.util.Collection;
import java.util.Map;

import io.reactivex.functions.Consumer;

/**
 * Null-safe checks and iteration over collections.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Hands each element to the consumer, in order; a null iterable does nothing. An exception from the
     * consumer stops the loop and is rethrown unchecked.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> void forEach(Iterable<T> iterable, Consumer consumer) {
        if (iterable == null || consumer == null) {
            return;
        }
        for (T item : iterable) {
            try {
                consumer.accept(item);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
