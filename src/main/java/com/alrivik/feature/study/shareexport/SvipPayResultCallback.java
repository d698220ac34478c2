/*
 * Acts on the outcome of the SVIP right check before an export. OK records the consumed action and
 * runs the success task. ERROR clears the action, shows a toast and reports error 100000. NOT_PAY
 * only ends the trace with code 107. Each of these three states closes the right check on the
 * trace.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class SvipPayResultCallback implements ValueCallback2 {
    public final DefaultShareExportHandler handler;
    public final Runnable onSuccess;

    public SvipPayResultCallback(DefaultShareExportHandler handler, Runnable onSuccess) {
        this.handler = handler;
        this.onSuccess = onSuccess;
    }

    @Override
    public void onReceiveValue(Object valueI) {
        DefaultShareExportHandler handler = this.handler;
        ExportSvipPayManager.PayResult2 result = (ExportSvipPayManager.PayResult2) valueI;
        if (result.rightState == ExportSvipPayManager.RightState.OK) {
            if (result.exportResultType != null) {
                IExportManager.ExportResultType resultType = result.exportResultType;
                // The lower-cased result type becomes the last action and is also appended to
                // mConsumeActions, so the list grows with each successful check.
                handler.mLastConsumeAction = resultType.toString().toLowerCase();
                handler.mConsumeActions.add(resultType.toString().toLowerCase());
            } else {
                handler.mLastConsumeAction = null;
            }
            // The right check ends on the trace before the success task starts.
            handler.mTrace.endRightCheck(true, 0, "");
            onSuccess.run();
        } else if (result.rightState == ExportSvipPayManager.RightState.ERROR) {
            handler.mLastConsumeAction = null;
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_8183339a), 1);
            handler.onError(100000, "svip check error");
            handler.mTrace.endRightCheck(false, 100000, "svip check error");
        } else if (result.rightState == ExportSvipPayManager.RightState.NOT_PAY) {
            handler.mTrace.endRightCheck(false, 107, "user not pay");
        }
    }
}
