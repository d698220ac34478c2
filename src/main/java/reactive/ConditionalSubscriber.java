package reactive;

import rx.FlowSubscriber;

/**
 * tryOnNext returns whether the item was taken, so a caller can skip requesting a replacement.
 */
public interface ConditionalSubscriber<T> extends FlowSubscriber<T> {
    boolean tryOnNext(T item);
}
