package app.reactive.function;

import io.reactivex.functions.Function;

/**
 * A mapping of stream values, usable wherever the reactive library takes a {@link Function}.
 */
public interface Function2<T, R> extends Function<T, R> {
}
