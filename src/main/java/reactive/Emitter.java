package reactive;

/**
 * Receives the values, the failure or the completion pushed by a source.
 */
public interface Emitter<T> {
    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
