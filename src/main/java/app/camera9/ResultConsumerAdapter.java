/*
 * Unwraps a SurfaceRequest.Result into its Integer result code before passing it on, so callers
 * can supply an integer-only consumer.
 */
package app.camera9;

import androidx.camera.core.SurfaceRequest;
import androidx.core.util.Consumer;

public final class ResultConsumerAdapter implements Consumer {

    public final Consumer consumer;

    public ResultConsumerAdapter(Consumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void accept(Object obj) {
        // Throws ClassCastException if obj is not a SurfaceRequest.Result.
        Integer integer = ((SurfaceRequest.Result) obj).getResultCode();
        consumer.accept(integer);
    }
}
