package reactive;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An observer that needs to handle only the events it cares about; the others are ignored.
 */
public interface DataObserver<T> extends Observer<T> {

    @Override
    default void onSubscribe(Disposable d) {
    }

    @Override
    default void onNext(T value) {
    }

    @Override
    default void onError(Throwable e) {
    }

    @Override
    default void onComplete() {
    }
}
