/*
 * Implements the export request's SettingChangeListener with an empty onSettingChanged, so every
 * PDFSettingConfig passed to it, null included, is ignored.
 */
package com.alrivik.feature.study.main.detector.image;

import com.alrivik.feature.study.edit.pdfexport.ExportRequest;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;

public final class EmptyPdfSettingListener implements ExportRequest.SettingChangeListener {

                @Override
                public final void onSettingChanged(PDFSettingConfig settingConfig) {
                }
            }
