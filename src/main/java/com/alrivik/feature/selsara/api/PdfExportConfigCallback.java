/*
 * Each time ExportRequest reports a changed PDF setting, this listener saves the new config
 * through AssetPdfExporter.INSTANCE.savePdfSettingConfig under the key given at construction.
 * Every change seen by one instance is stored under that same key.
 */
package com.alrivik.feature.selsara.api;

import com.alrivik.feature.study.edit.pdfexport.ExportRequest;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;

public final class PdfExportConfigCallback implements ExportRequest.SettingChangeListener {
    public final String key;

    public PdfExportConfigCallback(String key) {
        this.key = key;
    }

    @Override
    public final void onSettingChanged(PDFSettingConfig pDFSettingConfig) {
        AssetPdfExporter.INSTANCE.savePdfSettingConfig(this.key, pDFSettingConfig);
    }
}
