/*
 * Replies Boolean.TRUE on the stored Flutter result when run; RemovePasswordsTask posts it after
 * the batch login removal.
 */
package app.oblano;

import io.flutter.plugin.common.MethodChannel;

public final class ReplyTrueAfterRemovePasswords implements Runnable {
    public final MethodChannel.Result result;

    public ReplyTrueAfterRemovePasswords(final MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void run() {
        result.success(Boolean.TRUE);
    }
}
