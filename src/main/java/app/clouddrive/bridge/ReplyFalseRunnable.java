/*
 * Completes the held Flutter method result with Boolean false when run, as a task that can be
 * posted to a thread or executor.
 */
package app.clouddrive.bridge;

import io.flutter.plugin.common.MethodChannel;

public final class ReplyFalseRunnable implements Runnable {
    public final MethodChannel.Result result;

    @Override
    public final void run() {
        result.success(Boolean.FALSE);
    }

    public ReplyFalseRunnable(MethodChannel.Result result, boolean z) {
        this.result = result;
    }
}
