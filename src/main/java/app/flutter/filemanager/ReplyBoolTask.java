/*
 * Runnable that completes a Flutter call with a fixed boolean; BatchPermissionTask posts it
 * carrying whether any path was deleted.
 */
package app.flutter.filemanager;

import io.flutter.plugin.common.MethodChannel;

public final class ReplyBoolTask implements Runnable {
    public final MethodChannel.Result result;
    public final boolean flag;

    public ReplyBoolTask(MethodChannel.Result result, boolean flag) {
        this.result = result;
        this.flag = flag;
    }

    @Override
    public final void run() {
        this.result.success(Boolean.valueOf(this.flag));
    }
}
