/*
 * Completes a method-channel result with an int, boxed to Integer so the standard codec sends it
 * as a Dart int.
 */
package app.fileprovider;

import io.flutter.plugin.common.MethodChannel;

public final class IntResultRunnable implements Runnable {
    public final MethodChannel.Result result;
    public final int value;

    public IntResultRunnable(MethodChannel.Result result, int value) {
        this.result = result;
        this.value = value;
    }

    @Override
    public final void run() {
        final Integer resultValue = value;
        result.success(resultValue);
    }
}
