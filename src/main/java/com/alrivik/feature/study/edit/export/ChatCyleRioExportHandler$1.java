/*
 * Runs the chat export start sequence on a ChatExportHandler: it starts the export flow, shows the
 * loading tip, and then hands an ExportPicturesTask to the handler's login check.
 */
package com.alrivik.feature.study.edit.export;

class ChatCyleRioExportHandler$1 implements Runnable {
    final ChatExportHandler this$0;

    ChatCyleRioExportHandler$1(ChatExportHandler handler) {
        this.this$0 = handler;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.this$0.getExportFlow().startExport();
        this.this$0.runLoading(this.this$0.mLoadingToastTip);
        this.this$0.checkLogin(new ExportPicturesTask(this));
    }
}
