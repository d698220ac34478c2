/*
 * Runnable that answers a Flutter call with true; M3u8CheckTask posts it once every URL passes
 * canReadWrite.
 */
package app.flutter.filemanager;

import io.flutter.plugin.common.MethodChannel;

public final class ReplyTrueTask implements Runnable {
    public final MethodChannel.Result result;

    public ReplyTrueTask(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void run() {
        this.result.success(Boolean.TRUE);
    }
}
