/*
 * Holds the presenter and whether a watermark is present after the PDF settings change, as a
 * PDFSettingCallback that declares no method bodies of its own.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.feature.study.pdf.setting.PDFSettingParams;

public final class PreviewSettingListener implements PDFSettingParams.PDFSettingCallback {
    public final PDFExportPreviewPresenter presenter;
    public final boolean hasWatermark;

    public PreviewSettingListener(PDFExportPreviewPresenter presenter, boolean hasWatermarkAfterSetting) {
        this.presenter = presenter;
        this.hasWatermark = hasWatermarkAfterSetting;
    }

}
