package rx;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Produces values for a subscriber by pushing them into the emitter it is given. It is also an
 * ObservableOnSubscribe, so Observable.create runs it with the subscriber's emitter.
 */
public interface ObservableSource<T> extends ObservableOnSubscribe<T> {
    void subscribe(Emitter2<T> emitter) throws Exception;

    @Override
    default void subscribe(ObservableEmitter<T> emitter) throws Exception {
        subscribe(new Emitter2<T>() {
            @Override
            public void onNext(T value) {
                emitter.onNext(value);
            }

            @Override
            public void onError(Throwable error) {
                emitter.onError(error);
            }

            @Override
            public void onComplete() {
                emitter.onComplete();
            }
        });
    }
}
