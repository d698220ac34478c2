package reactive;

/**
 * A source of values delivered to the observer that subscribes to it (the result of mapping one step of a chain
 * to the next source).
 */
public interface MappedResult<T> {
    void subscribe(DataObserver<? super T> observer);
}
