/*
 * Converts a CameraX CameraState into the app's SKCameraState once, at construction: the state
 * kind is mapped to the matching Type, and any error is wrapped in ErrorAdapter. Both results go
 * into final fields, so the adapter is a snapshot and does not see later changes to the source.
 */
package app.camera8;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraState;

import com.bririlin.skcamera.core.SKCameraState;

public class CameraStateAdapter extends SKCameraState {

    @Nullable
    private final ErrorInfo2 error;

    @NonNull
    private final Type type;

    public CameraStateAdapter(@NonNull CameraState attrCameraState) {
        Type cameraType;
        switch(attrCameraState.d()) {
            case OPEN:
                cameraType = Type.OPEN;
                break;
            case OPENING:
                cameraType = Type.OPENING;
                break;
            case PENDING_OPEN:
                cameraType = Type.PENDING_OPEN;
                break;
            case CLOSING:
                cameraType = Type.CLOSING;
                break;
            // Any value not listed above, CLOSED included, maps to Type.CLOSED.
            default:
                cameraType = Type.CLOSED;
                break;
        }

        this.type = cameraType;
        // The error is read twice, once for the test and once for wrapping; with no error,
        // getError returns null.
        if(attrCameraState.c() != null)
            this.error = new ErrorAdapter(attrCameraState.c());
        else
            error = null;
    }

    @Nullable
    @Override
    public SKCameraState.ErrorInfo2 getError() {
        return error;
    }

    @NonNull
    @Override
    public Type getType() {
        return type;
    }

    /**
     * Forwards the throwable and code to the wrapped StateError on every call instead of copying
     * them.
     */
    public static class ErrorAdapter extends ErrorInfo2 {

        @NonNull
        private final CameraState.StateError cameraError;

        public ErrorAdapter(@NonNull CameraState.StateError cameraError) {
            this.cameraError = cameraError;
        }

        @Nullable
        @Override
        public Throwable getThrowable() {
            return cameraError.c();
        }

        @SuppressLint("WrongConstant")
        @Override
        public int getCode() {
            return cameraError.d();
        }
    }
}
