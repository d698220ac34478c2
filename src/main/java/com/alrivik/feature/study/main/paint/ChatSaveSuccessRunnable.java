/*
 * Success counterpart of ChatSaveFailRunnable: shows the chat-save success toast, then reports a
 * successful add-asset result with an empty message to the same trace reporter.
 */
package com.alrivik.feature.study.main.paint;

import com.bririlin.browser.R;
import com.alrivik.feature.study.chat.PaintTraceReporter;
import com.alrivik.ui.toast.ToastManager;

public final class ChatSaveSuccessRunnable implements Runnable {
    public final PaintTraceReporter reporter;

    public ChatSaveSuccessRunnable(PaintTraceReporter paintTraceReporter) {
        this.reporter = paintTraceReporter;
    }

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(R.string.sk_eraser_chat_save_file_success, 1);
        this.reporter.reportAddAssetResult(true, "");
    }
}
