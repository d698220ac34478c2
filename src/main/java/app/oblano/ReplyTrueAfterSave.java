/*
 * Replies Boolean.TRUE on the stored Flutter result when run; RemoveManualBlackHostsTask posts it
 * after removing a host list.
 */
package app.oblano;

import io.flutter.plugin.common.MethodChannel;

public final class ReplyTrueAfterSave implements Runnable {
    public final MethodChannel.Result result;

    public ReplyTrueAfterSave(final MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void run() {
        result.success(Boolean.TRUE);
    }
}
