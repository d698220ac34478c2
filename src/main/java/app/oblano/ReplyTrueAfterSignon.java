/*
 * Replies Boolean.TRUE on the stored Flutter result when run; RemovePasswordTask posts it after
 * removing a single login.
 */
package app.oblano;

import io.flutter.plugin.common.MethodChannel;

public final class ReplyTrueAfterSignon implements Runnable {
    public final MethodChannel.Result result;

    public ReplyTrueAfterSignon(final MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void run() {
        result.success(Boolean.TRUE);
    }
}
