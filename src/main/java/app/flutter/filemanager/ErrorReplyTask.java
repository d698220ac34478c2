/*
 * Runnable that fails a Flutter method call with the error code sample_image_error, the stored
 * message and no details object when it runs.
 */
package app.flutter.filemanager;

import io.flutter.plugin.common.MethodChannel;

public final class ErrorReplyTask implements Runnable {
    public final MethodChannel.Result result;
    public final String message;

    public ErrorReplyTask(MethodChannel.Result result, String message) {
        this.result = result;
        this.message = message;
    }

    @Override
    public final void run() {
        this.result.error("sample_image_error", this.message, null);
    }
}
