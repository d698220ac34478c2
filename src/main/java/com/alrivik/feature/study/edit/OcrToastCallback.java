/*
 * Shows an error toast for a failed OCR result. It is posted to the UI thread only when the helper
 * is not loading, the CMS switch camera_scan_tab_error_toast_enable is 1 (its default), and the
 * key is not UpdateResultDataNode_0.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.thread.ThreadManager;

public final class OcrToastCallback implements ValueCallback2 {
    public final ScanTabOcrJsEventHelper.ToastRunnable task;

    public OcrToastCallback(ScanTabOcrJsEventHelper.ToastRunnable task) {
        this.task = task;
    }

    @Override
    public final void onReceiveValue(Object value) {
        BaseTabOcrManager.OcrResult result = (BaseTabOcrManager.OcrResult) value;
        ScanTabOcrJsEventHelper.ToastRunnable task = this.task;
        if (!result.success) {
            ScanTabOcrJsEventHelper helper = task.outer;
            if (!ScanTabOcrJsEventHelper.isLoading(helper)
                    && "1".equals(CMSService.getInstance().getParamConfig("camera_scan_tab_error_toast_enable", "1"))
                    && !"UpdateResultDataNode_0".equals(result.key)) {
                ThreadManager.runOnUiThread(new ShowOcrToastRunnable());
                // Loading is set straight after posting, which blocks further toasts until
                // something clears it.
                ScanTabOcrJsEventHelper.setLoading(helper, true);
            }
        }
    }
}
