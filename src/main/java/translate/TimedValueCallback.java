/*
 * Completes the queue's current task with the result it receives, passing along the start time
 * recorded when the task began.
 */
package translate;

import android.webkit.ValueCallback;

public final class TimedValueCallback implements ValueCallback {

    public final TranslateTaskQueue queue;
    public final long startTime;

    public TimedValueCallback(TranslateTaskQueue queue, long startTime) {
        this.queue = queue;
        this.startTime = startTime;
    }

    @Override
    public final void onReceiveValue(Object value) {
        long startTime = this.startTime;
        TranslateTaskQueue.TranslateResult2 result;
        // The value must already be a TranslateResult2, as built by ResultWrapperCallback or by
        // the queue's null results.
        TranslateTaskQueue.onTaskResult(queue, startTime, result = (TranslateTaskQueue.TranslateResult2) value);
    }
}
