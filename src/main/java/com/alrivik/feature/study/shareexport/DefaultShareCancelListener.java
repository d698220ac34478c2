/*
 * Treats cancelling the share dialog as leaving the page, so it calls the handler's onPageExit.
 */
package com.alrivik.feature.study.shareexport;

import android.content.DialogInterface;

class DefaultShareCancelListener implements DialogInterface.OnCancelListener {
    final DefaultShareExportHandler handler;

    DefaultShareCancelListener(DefaultShareExportHandler defaultShareExportHandler) {
        this.handler = defaultShareExportHandler;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.handler.onPageExit();
    }
}
