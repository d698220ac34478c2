package com.alrivik.feature.study.shareexport;

import com.alrivik.feature.study.edit.pdfexport.ExportRequest;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;

/**
 * Keeps the handler's PDF settings in step with the export request.
 */
public final class PdfSettingListener implements ExportRequest.SettingChangeListener {
    public final DefaultShareExportHandler handler;

    public PdfSettingListener(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onSettingChanged(PDFSettingConfig pDFSettingConfig) {
        // Each change simply replaces the stored config. The last value received wins, and null is
        // stored as given.
        this.handler.mPDFSettingConfig = pDFSettingConfig;
    }
}
