package com.bririlin.skcamera.core.preview;

import android.graphics.Rect;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

/**
 * A request for a surface of a fixed resolution. The resolution and camera facing are fixed when
 * it is constructed.
 */
public abstract class SurfaceRequest2 {

    private final Size resolution;
    private final boolean frontCamera;

    public SurfaceRequest2(Size resolution, boolean isFrontCamera) {
        this.resolution = resolution;
        this.frontCamera = isFrontCamera;
    }

    /**
     * Gets the resolution of the Surface.
     *
     * @return The resolution of the Surface.
     */
    @NonNull
    public Size getResolution() {
        return resolution;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /**
     * Provide a {@link Surface} to fulfill this request.
     *
     * @param surface  The {@link Surface} that can be used to produce buffers.
     * @param executor The executor where the Consumer<Integer> will
     *                 be called.
     * @param resultListener A Consumer<Integer> that receives an integer result value.
     */
    public abstract void provideSurface(@NonNull Surface surface,
                                        @NonNull Executor executor, @NonNull Consumer<Integer> resultListener);

    /**
     * Sets a listener for the Surface retrieval result.
     *
     * @param executor The executor where the listener will be invoked.
     * @param listener The listener to set.
     */
    public abstract void setResultListener(@NonNull Executor executor,
                                     @NonNull ResultListener listener);

    /**
     * A listener for monitoring retrieval results.
     */
    public interface ResultListener {

        /**
         * Called with the retrieval result.
         *
         * @param result A {@link Result2} that contains the retrieval results.
         */
        void onResult(@NonNull Result2 result);
    }

    /**
     * A data class wrapping a result.
     */
    public abstract static class Result2 {
        /**
         * Gets a rect of the effective portion of the input stream forwarded to the output
         * surface.
         *
         * @return The crop rect relative to the output surface.
         */
        @NonNull
        public abstract Rect getCropRect();


        /**
         * Gets the rotation degrees that must be applied to the stream.
         */
        public abstract int getRotationDegrees();

        public abstract boolean isFrontCamera();
    }

}
