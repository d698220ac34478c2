/*
 * Menu action that first shows a long toast, then reports a log entry through StatLogger with the
 * text prefixed by Debug: and followed by the UTDID.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import devsetting.ActionCallback;
import crash.log.StatLogger;

public final class DebugLogUploadAction implements ActionCallback {
    @Override
    public final void execute() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraConfigFactory_b266aaeb), Toast.LENGTH_LONG);
        StatLogger logger = StatLogger.getInstance();
        // The logger and the text are built on the calling thread, so the queued task only
        // captures finished values.
        String text = "Debug:" + UtdidProvider.getUtdid();
        // Reporting goes through ThreadManager, so the click handler returns without waiting for
        // the report.
        ThreadManager.execute(() -> StatLogger.reportException(logger, text, true));
    }
}
