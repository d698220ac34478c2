package util;

import java.util.Collection;

import function.Consumer2;

/**
 * Helpers over lists that callers hand around without null checks.
 */
public final class ListUtil {

    private ListUtil() {
    }

    /** Hands every element of list (none when it is null) to consumer, in order. */
    @SuppressWarnings("unchecked")
    public static <T> void forEach(Collection<T> list, Consumer2 consumer) {
        if (list == null || consumer == null) {
            return;
        }
        for (T item : list) {
            consumer.accept(item);
        }
    }
}
