/*
 * Runnable that answers a Flutter method-channel call with success value false via
 * MethodChannelRouter, so the reply can be posted as a task.
 */
package asr.importer;

import io.flutter.plugin.common.MethodChannel;

import com.alrivik.feature.asr.MethodChannelRouter;

public final class FlutterReplyFalseRunnable implements Runnable {
    public final MethodChannel.Result result;

    public FlutterReplyFalseRunnable(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void run() {
        MethodChannelRouter.replySuccess(this.result, false);
    }
}
