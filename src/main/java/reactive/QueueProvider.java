package reactive;

import io.reactivex.Observable;

/**
 * Gives access to the underlying queue as an Observable.
 */
public interface QueueProvider<T> {
    Observable<T> queue();
}
