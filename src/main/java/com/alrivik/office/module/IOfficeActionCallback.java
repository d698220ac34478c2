/*
 * Declares six void notifications from the office side: send-to-PC progress, success and failure;
 * PDF conversion success and failure; and a selected image's source path.
 */
package com.alrivik.office.module;

import androidx.annotation.Keep;

@Keep
public interface IOfficeActionCallback {

    void onSendToPCProgress(long current, long total);

    void onSendToPCSucceed();

    void onSendToPCFailed();

    void onConvertPdfSuccess();

    void onConvertPdfFailure();

    void onSelectedImageSucceed(String srcFilePath);
}
