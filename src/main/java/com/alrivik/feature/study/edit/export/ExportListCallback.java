/*
 * Delivers an uploaded result list to the chat export handler's upload callback when one is set.
 * It then dismisses loading whether or not a callback exists.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import java.util.List;

public final class ExportListCallback implements ValueCallback {
    public final ChatCyleRioExportHandler$1 this$1;

    public ExportListCallback(ChatCyleRioExportHandler$1 r1) {
        this.this$1 = r1;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        List list = (List) obj;
        ChatExportHandler chatExportHandler = this.this$1.this$0;
        if (ChatExportHandler.getUploadCallback(chatExportHandler) != null) {
            ChatExportHandler.getUploadCallback(chatExportHandler).onReceiveValue(list);
        }
        chatExportHandler.dismissLoading();
    }
}
