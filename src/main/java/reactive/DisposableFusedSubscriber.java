/*
 * Joins QueueSubscription's queue and fusion contract with an RxJava Disposable.
 */
package reactive;

public interface DisposableFusedSubscriber<T> extends QueueSubscription<T>, io.reactivex.disposables.Disposable {
}
