/*
 * Replies Boolean.TRUE on the stored Flutter result when run; ClearManualBlackHostTask posts it
 * after clearing the blacklist.
 */
package app.oblano;

import io.flutter.plugin.common.MethodChannel;

public final class ReplyTrueAfterClear implements Runnable {
    public final MethodChannel.Result result;

    public ReplyTrueAfterClear(final MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void run() {
        result.success(Boolean.TRUE);
    }
}
