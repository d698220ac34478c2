/*
 * Runnable that reads the bottom bar's base64 result and stores it back into the bar through
 * static accessors, then logs it. It then posts BASE64_IMAGE_READY with the bar's message data. If
 * reading fails, it logs the error and reports a failed base64 trace.
 */
package com.alrivik.feature.study.result.webbg;

import com.uc.sdk.ulog.ULog;

import message.EventDispatcher;
import account.ids.ToolbarItemIds;
import app.deepseek.trace.DeepSeekTraceReporter;

class BottomBarImplAIV2$2 implements Runnable {
    final BottomBarImplAIV2 bottomBar;

    BottomBarImplAIV2$2(BottomBarImplAIV2 bottomBar) {
        this.bottomBar = bottomBar;
    }

    @Override
    public void run() {
        if (BottomBarImplAIV2.getBase64BpFuture(this.bottomBar) != null) {
            try {
                BottomBarImplAIV2.setBase64Bp(this.bottomBar, (String) BottomBarImplAIV2.getBase64BpFuture(this.bottomBar).get());
            } catch (Exception e) {
                ULog.e("BottomBarImplAIV2", "mBase64BpFuture error", e);
                DeepSeekTraceReporter.Base64Tracer.reportBitmapToBase64(false, "mBase64BpFuture.get error:" + e.getMessage(), "BottomBarImplAIV2#ImageUrl");
            }
        }
        ULog.i("BottomBarImplAIV2", "mBase64Bp=" + BottomBarImplAIV2.getBase64Bp(this.bottomBar));
        // Posted in every case, including after a failure, carrying whatever base64 value the bar
        // then holds.
        EventDispatcher.getInstance().postMessage(ToolbarItemIds.BASE64_IMAGE_READY, 0, 0, BottomBarImplAIV2.getMessageData(this.bottomBar));
    }
}
