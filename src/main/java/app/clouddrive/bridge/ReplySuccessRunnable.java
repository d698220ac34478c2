/*
 * Completes the held Flutter method result with Boolean true when run; it is the counterpart of
 * ReplyFalseRunnable, which replies false.
 */
package app.clouddrive.bridge;

import io.flutter.plugin.common.MethodChannel;

public final class ReplySuccessRunnable implements Runnable {

    public final MethodChannel.Result result;

    @Override
    public final void run() {
        result.success(Boolean.TRUE);
    }

    public ReplySuccessRunnable(MethodChannel.Result result, boolean z) {
        this.result = result;
    }
}
