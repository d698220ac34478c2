/*
 * Returns a ValueHolder's wrapped value with an unchecked cast to the holder's own type. The class
 * argument is never consulted, and a null source returns null.
 */
package app.paper.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ResultCaster {
    @Nullable
    public static <T extends ValueHolder> T cast(@Nullable T src, @NonNull Class<T> clazz) {
        if (src == null) {
            return null;
        }
        return (T) src.getValue();
    }
}
