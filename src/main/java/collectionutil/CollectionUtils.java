package collectionutil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks and iteration over collections, maps and arrays.
 */
public final class CollectionUtils {

    /**
     * Receives each element in turn.
     */
    public interface Visitor<T> {
        void visit(T item);
    }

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

    public static boolean isEmptyCollection(Collection<?> collection) {
        return isEmpty(collection);
    }

    /**
     * Visits a snapshot of the collection, so the visitor may add or remove elements meanwhile.
     */
    public static <T> void forEach(Collection<T> collection, Visitor<? super T> visitor) {
        if (isEmpty(collection) || visitor == null) {
            return;
        }
        for (T item : new ArrayList<>(collection)) {
            visitor.visit(item);
        }
    }
}
