/*
 * SimpleQueue plus requestFusion, which takes an int mode and returns an int.
 */
package reactive;

public interface QueueSubscription<T> extends SimpleQueue<T> {
    int requestFusion(int mode);
}
