/*
 * Capture callback that forwards each completed capture's result.h() to a listener chosen once in
 * the constructor by API level: SDK 31 and above get NoOpCaptureListener, and older releases get
 * CaptureResultMemory. A device on API 30, for example, routes every completed capture into
 * CaptureResultMemory.
 */
package app.camera8;

import android.annotation.SuppressLint;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraCaptureResult;

import camera.meta.CaptureResultListener;
import camera.meta.CaptureResultMemory;
import camera.meta.NoOpCaptureListener;

@SuppressLint("RestrictedApi")
public class PlatformConfigurationHook extends CameraCaptureCallback {
    private final CaptureResultListener platformHelper;

    public PlatformConfigurationHook() {
        if (Build.VERSION.SDK_INT >= 31) {
            platformHelper = new NoOpCaptureListener();
        } else {
            platformHelper = new CaptureResultMemory();
        }
    }

    @Override
    public void onCaptureCompleted(@NonNull CameraCaptureResult result) {
        platformHelper.onCaptureResult(result.h());
    }
}
