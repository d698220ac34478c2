/*
 * Receives the storage-permission result and runs the wrapped export runnable only when permission
 * is granted; a denial shows a resource-string toast instead.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

class ChatCyleRioExportHandler$2 implements ValueCallback<Boolean> {
    final ChatExportHandler this$0;
    final Runnable val$runnable;

    ChatCyleRioExportHandler$2(ChatExportHandler handler, Runnable runnable) {
        this.this$0 = handler;
        this.val$runnable = runnable;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        // A null value throws NullPointerException on unboxing, so the caller must pass a non-null
        // Boolean.
        if (!value.booleanValue()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.BatchExportAssetHandler_3315a3e2), 0);
        } else {
            this.val$runnable.run();
        }
    }
}
