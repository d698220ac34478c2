package com.alrivik.feature.selsara.api;

import com.alrivik.feature.study.edit.pdfexport.PdfExportSettingHelper;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;

/**
 * Persists PDF export settings under the key given at construction whenever they change.
 */
public final class PdfExportConfigCallback implements PdfExportSettingHelper.SettingChangeListener {
    public final String key;

    public PdfExportConfigCallback(String key) {
        this.key = key;
    }

    @Override
    public final void onSettingChanged(PDFSettingConfig pDFSettingConfig) {
        AssetPdfExporter.instance.savePdfSettingConfig(this.key, pDFSettingConfig);
    }
}
