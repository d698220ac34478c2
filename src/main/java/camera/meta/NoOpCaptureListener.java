/*
 * Listener that ignores every capture result it receives.
 */
package camera.meta;

import android.hardware.camera2.CaptureResult;

public class NoOpCaptureListener implements CaptureResultListener {
    @Override
    public void onCaptureResult(CaptureResult result) {

    }
}
