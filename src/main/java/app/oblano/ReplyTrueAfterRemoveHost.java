/*
 * Replies Boolean.TRUE on the stored Flutter result when run; RemoveManualBlackHostTask posts it
 * after removing one host.
 */
package app.oblano;

import io.flutter.plugin.common.MethodChannel;

public final class ReplyTrueAfterRemoveHost implements Runnable {
    public final MethodChannel.Result result;

    public ReplyTrueAfterRemoveHost(final MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void run() {
        result.success(Boolean.TRUE);
    }
}
