/*
 * Handles the result of an SVIP rights check for the camera JS-API export handler. OK records the
 * lower-cased result type as the last consume action and adds it to the consumed set, closes the
 * trace as passed, and runs the follow-up action. ERROR clears the last action, shows a toast,
 * reports error 100000 and closes the trace as failed. NOT_PAY only closes the trace with code
 * 107.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class SvipPayCallback implements ValueCallback2 {
    public final CameraJsapiShareExportHandler handler;
    public final Runnable onSuccess;

    public SvipPayCallback(CameraJsapiShareExportHandler handler, Runnable onSuccess) {
        this.handler = handler;
        this.onSuccess = onSuccess;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        ExportSvipPayManager.PayResult2 payResult = (ExportSvipPayManager.PayResult2) obj;
        CameraJsapiShareExportHandler cameraJsapiShareExportHandler = this.handler;
        cameraJsapiShareExportHandler.getClass();
        final ExportSvipPayManager.RightState state = payResult.rightState;
        if (state == ExportSvipPayManager.RightState.OK) {
            IExportManager.ExportResultType expType = payResult.exportResultType;
            // A null result type still lets the export continue, but it records no consume action.
            if (expType != null) {
                cameraJsapiShareExportHandler.mLastConsumeAction = expType.toString().toLowerCase();
                cameraJsapiShareExportHandler.mConsumeActions.add(payResult.exportResultType.toString().toLowerCase());
            } else {
                cameraJsapiShareExportHandler.mLastConsumeAction = null;
            }
            cameraJsapiShareExportHandler.mTrace.endRightCheck(true, 0, "");
            // The follow-up runs only on OK, after the trace has been closed.
            this.onSuccess.run();
            return;
        }
        if (state == ExportSvipPayManager.RightState.ERROR) {
            cameraJsapiShareExportHandler.mLastConsumeAction = null;
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraJsapiShareExportHandler_99d3f9f7), 1);
            cameraJsapiShareExportHandler.onError(100000, "svip check error");
            cameraJsapiShareExportHandler.mTrace.endRightCheck(false, 100000, "svip check error");
            return;
        }
        // NOT_PAY and any other state never run onSuccess and leave the consume actions untouched,
        // so the export stops here.
        if (state == ExportSvipPayManager.RightState.NOT_PAY) {
            cameraJsapiShareExportHandler.mTrace.endRightCheck(false, 107, "user not pay");
        }
    }
}
