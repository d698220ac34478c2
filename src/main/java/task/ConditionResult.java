package task;

import java.util.concurrent.Future;

import oss.network.CancelSignal;

/**
 * Handle of one asynchronous OSS call: the submitted work and its cancel signal.
 */
public class ConditionResult<T> {

    private final Future<?> future;
    private final CancelSignal signal;

    private ConditionResult(Future<?> future, CancelSignal signal) {
        this.future = future;
        this.signal = signal;
    }

    public static <T> ConditionResult<T> wrap(Future<?> future, CancelSignal signal) {
        return new ConditionResult<T>(future, signal);
    }

    /**
     * Flags the upload as cancelled; the running task sees the flag at its next check and stops
     * there, reporting the cancel through its callback.
     */
    public void cancel() {
        signal.getCancelHandler().cancel();
    }

    /**
     * Stops the running upload the same way as cancel; the caller keeps the record's paused state.
     */
    public void pause() {
        cancel();
    }

    /**
     * Waits until the submitted work has ended; its outcome went to the request's callback. An
     * interrupt ends the wait early and stays set on the thread.
     */
    public void start() {
        try {
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (java.util.concurrent.ExecutionException | java.util.concurrent.CancellationException ignored) {
        }
    }
}
