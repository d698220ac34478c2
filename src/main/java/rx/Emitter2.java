package rx;

/**
 * Receives the values, the failure or the completion pushed by a source.
 */
public interface Emitter2<T> {
    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
