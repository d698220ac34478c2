package stream;

import rx.Emitter2;
import rx.ObservableSource;

/**
 * A task that produces its results by pushing them into the emitter it is run with.
 */
public interface EmitterSource<T> extends ObservableSource<T> {
    void run(Emitter2<T> emitter);

    @Override
    default void subscribe(Emitter2<T> emitter) {
        run(emitter);
    }
}
