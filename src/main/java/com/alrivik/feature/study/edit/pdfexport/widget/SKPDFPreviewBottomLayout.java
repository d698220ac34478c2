/*
 * Bottom bar of the PDF preview, inflated from a layout resource, that turns each button press
 * into an event on the export view model for the screen to handle. Share, download, settings,
 * add-sign, page management and tools only post or send events. Compress also hands a
 * DocumentCompressClickTask to ThreadManager, and form change also logs the click. The
 * package-private static accessors let the separate listener classes read the view model and
 * export request.
 */
package com.alrivik.feature.study.edit.pdfexport.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.pdfexport.DocumentCompressClickTask;
import com.alrivik.feature.study.edit.pdfexport.ExportRequest;
import com.alrivik.feature.study.edit.pdfexport.PdfExportViewModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;

public class SKPDFPreviewBottomLayout extends FrameLayout {

    private final PdfExportViewModel viewModel;
    private final ExportRequest previewContext;

    public SKPDFPreviewBottomLayout(@NonNull Context context, PdfExportViewModel pdfExportViewModel, ExportRequest previewContext) {
        super(context);
        this.viewModel = pdfExportViewModel;
        this.previewContext = previewContext;

        // With this view as root, View.inflate attaches the inflated content to it and returns
        // this view, so the lookups below search the whole bar.
        View container = View.inflate(context, R.layout.layout_sk_preview_bottom, this);

        ImageView settingIcon = container.findViewById(R.id.iv_pdf_setting);
        ImageView addSignIcon = container.findViewById(R.id.iv_pdf_add_sign);
        ImageView compressIcon = container.findViewById(R.id.iv_pdf_compress);
        ImageView pageMgrIcon = container.findViewById(R.id.iv_pdf_page_mgr);
        View toolbar = container.findViewById(R.id.ll_pdf_toolbar);
        toolbar.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(
                DimenUtil.dpToPxI(16f), DimenUtil.dpToPxI(16f),
                DimenUtil.dpToPxI(16f), DimenUtil.dpToPxI(16f),
                Color.WHITE
        ));

        View shareBtn = container.findViewById(R.id.pdf_preview_share_btn);
        View downloadBtn = container.findViewById(R.id.pdf_preview_download_btn);
        View settingLayout = container.findViewById(R.id.ll_pdf_setting);
        View addSignLayout = container.findViewById(R.id.ll_pdf_add_sign);
        View pageMgrLayout = container.findViewById(R.id.ll_pdf_page_mgr);
        View compressLayout = container.findViewById(R.id.ll_pdf_compress);
        View toolsLayout = container.findViewById(R.id.ll_pdf_tools);
        View formChangeLayout = container.findViewById(R.id.ll_pdf_form_change);
        settingIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_setting_icon.png"));
        addSignIcon.setImageDrawable(ResourceUtil.getDrawable("edit_window_sign.png"));
        compressIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_preview_compress.png"));
        pageMgrIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_preview_mgr_icon.png"));
        shareBtn.setBackground(
                ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPxI(10f), DimenUtil.dpToPxI(10f), DimenUtil.dpToPxI(10f), DimenUtil.dpToPxI(10f), -15903745)
        );
        downloadBtn.setBackground(
                ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPxI(10f), DimenUtil.dpToPxI(10f), DimenUtil.dpToPxI(10f), DimenUtil.dpToPxI(10f), -15903745)
        );

        // Each handler only reports the press; what follows is decided by the observers of the
        // matching event.
        shareBtn.setOnClickListener(v -> viewModel.getShareEvent().postEvent(null));
        downloadBtn.setOnClickListener(v -> viewModel.getDownloadEvent().postEvent(null));
        // The settings event carries false as its payload, while the other events here carry null.
        settingLayout.setOnClickListener(v -> viewModel.getSettingEvent().postEvent(false));
        addSignLayout.setOnClickListener(v -> {
            // The view model is prepared before the event is posted, so handlers of the event see
            // the prepared state.
            viewModel.prepareAddSign();
            viewModel.getAddSignEvent().postEvent(null);
        });

        compressLayout.setOnClickListener(v -> {
            // A new task is created on every press, and the compress event is sent once execute
            // returns.
            Runnable runnable = new DocumentCompressClickTask(previewContext);
            ThreadManager.execute(runnable);
            viewModel.getCompressEvent().sendEvent(null);
        });
        pageMgrLayout.setOnClickListener(v -> viewModel.getPageManageEvent().sendEvent(null));

        formChangeLayout.setOnClickListener(new SKShareClickListener(this));

        toolsLayout.setOnClickListener(new SKToolsClickListener(this));
    }

    /**
     * Static accessors for the private fields, used by the click listener classes in this package.
     */
    static ExportRequest getPreviewContext(SKPDFPreviewBottomLayout layout) {
        return layout.previewContext;
    }

    static PdfExportViewModel getViewModel(SKPDFPreviewBottomLayout layout) {
        return layout.viewModel;
    }
}
