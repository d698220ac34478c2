/*
 * Handles the outcome of a WordDictSourceManager request begun at startTime. On error it reports
 * the failure with the elapsed time, shows a toast only when the device is offline, and posts an
 * error-state runnable. On finish it prepares the download, initialises the translate service from
 * the dictionary path and reports success, then posts a scan-start runnable. State changes are
 * posted through ThreadManager and are not run inline.
 */
package com.alrivik.feature.study.main.rttranslation;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import search.worddict.WordDictSourceManager;

class RTSearchWordTraceCallback implements WordDictSourceManager.ResultListener {
    final RTSearchWordTabManager tabManager;
    final long startTime;

    RTSearchWordTraceCallback(RTSearchWordTabManager tabManager, long startTime) {
        this.tabManager = tabManager;
        this.startTime = startTime;
    }

    @Override
    public void onError(int errCode, String errMessage) {
        // The toast appears only without a connection; other errors are only reported and logged.
        if (!NetworkUtil.isConnected()) {
            ToastManager.getInstance()
                    .showToast(ResourceUtil.getString(R.string.RTSearchWordTabManager_f4b50ead), 1);
        }
        RTSearchWordStatistics.reportPrepareFinish(false, errCode,
                System.currentTimeMillis() - this.startTime, errMessage);
        String traceName = "RTWord_" + errCode;
        ULog.e("RTWord", "upload trace " + traceName);
        ThreadManager.post(2, new SetErrorStateRunnable(this));
    }

    @Override
    public void onFinish() {
        final long startTime = this.startTime;
        final RTSearchWordTabManager tabManager = this.tabManager;
        // An exception from either step is reported with code -999 and a message prefixed with
        // java_. The error state is then posted and the method returns, so the scan starts only
        // when both steps and the success report complete.
        try {
            RTSearchWordTabManager.getCameraStateHelper(tabManager).prepareDownload();
            // WordTranslateService.init catches its own database errors and does not throw for a
            // missing file, so success can be reported even when no local dictionary was opened.
            RTSearchWordTabManager.getTranslateService(tabManager).init(RTSearchWordTabManager.getCameraStateHelper(tabManager).getDictPath());
            RTSearchWordStatistics.reportPrepareFinish(true, 0, System.currentTimeMillis() - startTime, null);
        } catch (Exception e2) {
            Logger2.reportFailure();
            RTSearchWordStatistics.reportPrepareFinish(false, -999, System.currentTimeMillis() - startTime, "java_" + e2.getMessage());
            String traceName = "RTWord_expcetion";
            ULog.e("RTWord", "upload trace " + traceName);
            ThreadManager.post(2, new SetErrorStateRunnable(this));
            return;
        }
        ThreadManager.post(2, new StartScanRunnable(this));
    }
}
