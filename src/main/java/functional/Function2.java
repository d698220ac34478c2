/*
 * Narrows RxJava's Function, redeclaring apply with a non-null argument annotation.
 */
package functional;

import io.reactivex.annotations.NonNull;

public interface Function2<T, R> extends io.reactivex.functions.Function<T, R> {

    @Override
    R apply(@NonNull T t) throws Exception;
}
