/*
 * Adapts the integer outcome of a FileQueries task to a method-channel result, posting an
 * IntResultRunnable to TaskRunner2 with 0 so the number arrives as an Integer.
 */
package app.fileprovider;

import io.flutter.plugin.common.MethodChannel;

import app.filedb.FileQueries;

import com.alrivik.files.util.TaskRunner2;

public final class ResultIntCallback implements FileQueries.ResultCallback {
    public final MethodChannel.Result result;

    public ResultIntCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onResult(int value) {
        TaskRunner2.post(0, new IntResultRunnable(result, value));
    }
}
