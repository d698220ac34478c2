/*
 * Grid item styler that lays out PDF preview images. It delegates both the regular and the fixed
 * layout to PDFPreviewItemLayout.applyImageLayout, using the setting config read once from the
 * view model when the provider is created.
 */
package com.alrivik.feature.study.edit.pdfexport.widget;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.edit.pdfexport.ExportRequest;
import com.alrivik.feature.study.edit.pdfexport.PdfExportViewModel;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;

import app.study.grid.ImageItemStyler;
import app.study.grid.ItemData;

public class PreviewItemProvider implements ImageItemStyler {

    private final PDFSettingConfig config;

    public PreviewItemProvider(PdfExportViewModel pdfExportViewModel, ExportRequest previewContext) {
        // getValue gives a snapshot; the field is never refreshed, so later config changes are not
        // seen by this provider.
        config = pdfExportViewModel.getSettingConfigLiveData().getValue();
        int padding = PDFPreviewItemLayout.sItemPadding;
    }

    @Override
    public void applyItemLayout(@NonNull ItemData itemData, @NonNull FrameLayout item, @NonNull ImageView imageView, int columnCount, int position, int maxWidth, int gap, int width, int height) {
        // The item must already carry RecyclerView.LayoutParams, or this cast throws.
        PDFPreviewItemLayout.applyImageLayout((RecyclerView.LayoutParams) item.getLayoutParams(), config, imageView, columnCount, position, false, width, height);
    }

    @Override
    public void applyFixedLayout(@NonNull ItemData itemData, @NonNull FrameLayout item, @NonNull ImageView imageView, int maxWidth, int gap, int width, int height) {
        PDFPreviewItemLayout.applyImageLayout((RecyclerView.LayoutParams) item.getLayoutParams(), config, imageView, maxWidth, gap, false, width, height);
    }
}
