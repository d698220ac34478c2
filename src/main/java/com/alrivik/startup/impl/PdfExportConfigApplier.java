/*
 * Listens for PDF setting changes and saves each new config through AssetPdfExporter under a key
 * chosen from the two keys fixed at construction.
 */
package com.alrivik.startup.impl;

import com.alrivik.feature.selsara.api.AssetPdfExporter;
import com.alrivik.feature.study.edit.pdfexport.ExportRequest;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;

/**
 * PDF 设置改变时保存到 AssetPdfExporter；key 优先用 preferredKey，其次 fallbackKey，都为空时用空串。
 */
public final class PdfExportConfigApplier implements ExportRequest.SettingChangeListener {

    public final String preferredKey;

    public final String fallbackKey;

    public PdfExportConfigApplier(String preferredKey, String fallbackKey) {
        this.preferredKey = preferredKey;
        this.fallbackKey = fallbackKey;
    }

    @Override
    public final void onSettingChanged(PDFSettingConfig config) {
        // preferredKey wins whenever it is non-null, even if it is empty; for example, ("a", "b")
        // saves under "a" and (null, "doc") saves under "doc".
        AssetPdfExporter.INSTANCE.savePdfSettingConfig(
                this.preferredKey != null ? this.preferredKey : (this.fallbackKey != null ? this.fallbackKey : ""), config);
    }
}
