package rx.functional;

import io.reactivex.annotations.NonNull;

/**
 * Maps one non-null value to a result; may throw any Exception.
 */
public interface Function2<T, R> {

    R apply(@NonNull T t) throws Exception;
}
