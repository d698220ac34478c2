package rx;

/**
 * Produces values for a subscriber by pushing them into the emitter it is given.
 */
public interface ObservableSource<T> {
    void subscribe(Emitter2<T> emitter) throws Exception;
}
