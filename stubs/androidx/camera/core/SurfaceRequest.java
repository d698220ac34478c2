// Stand-in for CameraX (androidx.camera; not served to this build): a request for a preview surface (a camera,
// c resolution); the provided surface is kept and its result reported as SURFACE_USED... when released.
package androidx.camera.core;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;
import android.view.Surface;

import androidx.camera.core.impl.CameraInternal;
import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public class SurfaceRequest {
    private final Size resolution;
    private final CameraInternal camera;
    private Surface surface;

    public SurfaceRequest(Size resolution, CameraInternal camera) {
        this.resolution = resolution;
        this.camera = camera;
    }

    public CameraInternal a() {
        return camera;
    }

    public Size c() {
        return resolution;
    }

    public void provideSurface(Surface surface, Executor executor, final Consumer<Result> resultListener) {
        this.surface = surface;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                resultListener.accept(new Result(Result.RESULT_WILL_NOT_PROVIDE_SURFACE));
            }
        });
    }

    public void setTransformationInfoListener(Executor executor, TransformationInfoListener listener) {
    }

    public interface TransformationInfoListener {
        void onTransformationInfoUpdate(TransformationInfo info);
    }

    /** Where the camera image lands in the surface (a crop, b rotation, c target rotation, d has camera transform,
     * e sensor-to-buffer matrix, f mirroring). */
    public static class TransformationInfo {
        private final Rect cropRect;
        private final int rotationDegrees;
        private final int targetRotation;
        private final boolean hasCameraTransform;
        private final Matrix sensorToBufferTransform;
        private final boolean mirroring;

        public TransformationInfo(Rect cropRect, int rotationDegrees, int targetRotation, boolean hasCameraTransform,
                                  Matrix sensorToBufferTransform, boolean mirroring) {
            this.cropRect = cropRect;
            this.rotationDegrees = rotationDegrees;
            this.targetRotation = targetRotation;
            this.hasCameraTransform = hasCameraTransform;
            this.sensorToBufferTransform = sensorToBufferTransform;
            this.mirroring = mirroring;
        }

        public Rect a() {
            return cropRect;
        }

        public int b() {
            return rotationDegrees;
        }

        public int c() {
            return targetRotation;
        }

        public boolean d() {
            return hasCameraTransform;
        }

        public Matrix e() {
            return sensorToBufferTransform;
        }

        public boolean f() {
            return mirroring;
        }
    }

    public static class Result {
        public static final int RESULT_SURFACE_USED_SUCCESSFULLY = 0;
        public static final int RESULT_REQUEST_CANCELLED = 1;
        public static final int RESULT_INVALID_SURFACE = 2;
        public static final int RESULT_SURFACE_ALREADY_PROVIDED = 3;
        public static final int RESULT_WILL_NOT_PROVIDE_SURFACE = 4;

        private final int resultCode;

        public Result(int resultCode) {
            this.resultCode = resultCode;
        }

        public Integer getResultCode() {
            return resultCode;
        }
    }
}
