/*
 * Subscriber whose tryOnNext returns whether the item was accepted.
 */
package reactive;

import io.reactivex.FlowableSubscriber;

public interface ConditionalSubscriber<T> extends FlowableSubscriber<T> {
    boolean tryOnNext(T item);
}
