/*
 * OCR result callback meant to be shared by a batch of detection requests. Each listener holds the
 * same one-element counter array and adds one for each failed result. A single long toast appears
 * when the count equals the expected number. The toast text depends on the detect type, and the
 * loading dialog can be dismissed after each result.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.text.TextUtils;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.camera.JSApiOpenCameraResultHandler;
import com.alrivik.feature.study.main.dococr.OcrResultCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class DetectProgressListener implements OcrResultCallback {
    public final BrivaNixImageJsApi owner;
    /**
     * A one-element array lets every listener built with the same array update one shared failure
     * count; a separate array per listener would never reach the total.
     */
    public final int[] completedCounter;
    public final int expectedCount;
    public final String detectType;
    public final boolean dismissWhenDone;
    public final JSApiOpenCameraResultHandler.CameraLoadingDialog loadingDialog;

    public DetectProgressListener(BrivaNixImageJsApi owner,
                           int[] completedCounter,
                           int expectedCount,
                           String detectType,
                           boolean dismissWhenDone,
                           JSApiOpenCameraResultHandler.CameraLoadingDialog loadingDialog) {
        this.owner = owner;
        this.completedCounter = completedCounter;
        this.expectedCount = expectedCount;
        this.detectType = detectType;
        this.dismissWhenDone = dismissWhenDone;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onResult(boolean success, String errorMsg) {
        int[] counter = completedCounter;
        // Counts failures; the toast shows once the count reaches the expected number.
        if ((counter[0] += success ? 0 : 1) == expectedCount) {
            // "pictureword" and "word" each pick their own string; any other type, including null,
            // uses the third string.
            String toastText = TextUtils.equals(detectType, "pictureword") ?
                    ResourceUtil.getString(R.string.JsApiImageEdgeDetector_115efc85) :
                    TextUtils.equals(detectType, "word") ?
                            ResourceUtil.getString(R.string.JsApiImageEdgeDetector_1fee347b) :
                            ResourceUtil.getString(R.string.JsApiImageEdgeDetector_e12b629f);
            ToastManager.getInstance().showToast(toastText, Toast.LENGTH_LONG);
        }
        // When dismissWhenDone is set, a dismiss is posted after every result, successful or not,
        // and not only after the last one.
        if (dismissWhenDone) {
            ThreadManager.post(2, loadingDialog::dismiss);
        }
    }
}
