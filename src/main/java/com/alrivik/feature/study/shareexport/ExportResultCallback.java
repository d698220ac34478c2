/*
 * Receives a Boolean outcome for one export step and finishes that step on the outer handler of
 * the runnable it was built with. False only dismisses the handler's loading state. True looks up
 * the result helper for the handler's task session and notifies it of the export type name and
 * business name. It then passes the two captured flags and the type pair to a static handler
 * method to carry on the export.
 */
package com.alrivik.feature.study.shareexport;

import android.util.Pair;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

public final class ExportResultCallback implements ValueCallback2 {
    public final CameraJsapiShareExportHandler.ExportRunnable exportRunnable;
    public final Pair pair;
    public final boolean firstOption;
    public final boolean secondOption;

    public ExportResultCallback(CameraJsapiShareExportHandler.ExportRunnable exportRunnable, Pair pair, boolean firstOption, boolean secondOption) {
        this.exportRunnable = exportRunnable;
        this.pair = pair;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // obj must be a non-null Boolean; a null would throw when unboxed on the next check.
        Boolean bool = (Boolean) obj;
        CameraJsapiShareExportHandler.ExportRunnable runnable = this.exportRunnable;
        CameraJsapiShareExportHandler cameraJsapiShareExportHandler = runnable.outerHandler;
        if (!bool.booleanValue()) {
            cameraJsapiShareExportHandler.dismissLoading();
            return;
        }
        Pair pair = this.pair;
        // No helper may exist for this session, or it may have no result callback; in either case
        // the notification is skipped.
        WebResultJsEventHelper findBySessionKey = WebResultJsEventHelper.findBySessionKey(CameraJsapiShareExportHandler.getTaskSessionId(cameraJsapiShareExportHandler));
        if (!(findBySessionKey == null || findBySessionKey.getResultCallback() == null)) {
            findBySessionKey.getResultCallback().notifyExport(
                    CameraJsapiShareExportHandler.getBiz(cameraJsapiShareExportHandler),
                    ((IExportManager.ExportResultType) pair.first).toString());
        }
        // Runs on every true outcome, whether or not a helper was found.
        CameraJsapiShareExportHandler.access$29900(cameraJsapiShareExportHandler, this.firstOption, this.secondOption, pair);
    }
}
