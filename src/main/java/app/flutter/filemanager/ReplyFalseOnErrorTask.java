/*
 * Runnable that answers a Flutter call with false; ResolveFileTask uses it when the media-library
 * delete cannot start.
 */
package app.flutter.filemanager;

import io.flutter.plugin.common.MethodChannel;

public final class ReplyFalseOnErrorTask implements Runnable {
    public final MethodChannel.Result result;

    public ReplyFalseOnErrorTask(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void run() {
        this.result.success(Boolean.FALSE);
    }
}
