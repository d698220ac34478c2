package reactive;

import streams.StreamSubscription;

/**
 * A fusable queue subscription that is also a stream subscription.
 */
public interface FusedSubscriber<T> extends QueueSubscription<T>, StreamSubscription {
}
