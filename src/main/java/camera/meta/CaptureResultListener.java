/*
 * Callback that receives one camera2 CaptureResult per call.
 */
package camera.meta;

import android.hardware.camera2.CaptureResult;

public interface CaptureResultListener {
    void onCaptureResult(CaptureResult captureResult);
}
