package reactive;

import rx.Observable2;

/**
 * Gives access to the underlying queue as an Observable2.
 */
public interface QueueProvider<T> {
    Observable2<T> queue();
}
