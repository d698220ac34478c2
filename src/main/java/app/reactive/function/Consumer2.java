package app.reactive.function;

import io.reactivex.functions.Consumer;

/**
 * A consumer of stream values, usable wherever the reactive library takes a {@link Consumer}.
 */
public interface Consumer2<T> extends Consumer<T> {
}
