package reactive;

/**
 * Produces values for a subscriber by pushing them into the emitter it is given. Sources implement one of the two
 * subscribe methods; a subscription made with an {@link Emitter2} reaches either.
 */
public interface ObservableSource<T> {

    default void subscribe(Emitter2<T> emitter) throws Exception {
        subscribe((Emitter<T>) emitter);
    }

    default void subscribe(Emitter<T> emitter) throws Exception {
    }
}
