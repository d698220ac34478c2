/*
 * Runnable that replies with a stored boolean; ResolveFileTask posts it with the outcome of
 * FileUtils2.deletePath for a single path.
 */
package app.flutter.filemanager;

import io.flutter.plugin.common.MethodChannel;

public final class ReplyFlagTask implements Runnable {
    public final MethodChannel.Result result;
    public final boolean flag;

    public ReplyFlagTask(MethodChannel.Result result, boolean flag) {
        this.result = result;
        this.flag = flag;
    }

    @Override
    public final void run() {
        this.result.success(Boolean.valueOf(this.flag));
    }
}
