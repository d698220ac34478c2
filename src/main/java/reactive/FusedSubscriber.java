/*
 * Joins QueueSubscription's queue and fusion contract with a Reactive Streams Subscription.
 */
package reactive;

import org.reactivestreams.Subscription;

public interface FusedSubscriber<T> extends QueueSubscription<T>, Subscription {
}
