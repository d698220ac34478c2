package com.alrivik.feature.study.edit.pdfexport.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.edit.pdfexport.ExportRequest;
import com.alrivik.feature.study.edit.pdfexport.PdfExportViewModel;
import com.alrivik.feature.study.edit.sign.edit.multi.MultiSignRenderer;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import app.remover.SignObject;
import app.sysinfo.DimenUtil;

/**
 * One row of the PDF export preview list: the page's image inside a frame shaped like the chosen
 * PDF page (the setting's page size), the page title with its "index/count" label, and the page's
 * sign objects drawn over the image. A loading hint shows until the image arrives; ImageLoadTarget
 * switches the two.
 */
public class PDFPreviewItemLayout extends LinearLayout {

    /** Padding around a row's page, in px; PreviewItemProvider lays grid items out with it too. */
    static final int sItemPadding = DimenUtil.dpToPxI(12f);

    private final PdfExportViewModel viewModel;
    private final FrameLayout pageFrame;
    private final ImageView imageView;
    private final View loadingHint;
    private final TextView titleView;
    private final TextView indexView;
    private final SignOverlayView signView;
    @Nullable
    private PDFSettingConfig config;
    private boolean vip;
    @Nullable
    private ImageLoadTarget loadTarget;

    public PDFPreviewItemLayout(@NonNull Context context, @NonNull PdfExportViewModel viewModel, @Nullable ExportRequest previewContext) {
        super(context);
        this.viewModel = viewModel;
        setOrientation(VERTICAL);
        setPadding(sItemPadding, sItemPadding, sItemPadding, 0);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        titleView = new TextView(context);
        titleView.setTextSize(12);
        titleView.setTextColor(0xFF666666);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        indexView = new TextView(context);
        indexView.setTextSize(12);
        indexView.setTextColor(0xFF999999);
        header.addView(indexView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        pageFrame = new FrameLayout(context);
        pageFrame.setBackgroundColor(Color.WHITE);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pageFrame.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        signView = new SignOverlayView(context);
        pageFrame.addView(signView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingHint = new ProgressBar(context);
        pageFrame.addView(loadingHint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameParams.topMargin = DimenUtil.dpToPxI(6f);
        addView(pageFrame, frameParams);
    }

    /** The PDF settings the page frame is shaped by (page size); null keeps the default A4 page. */
    public void setConfig(@Nullable PDFSettingConfig config) {
        this.config = config;
        applyPageFrame(getWidth());
    }

    /** Shows the page title and loads the page's thumbnail (the view model's page at position). */
    public void bindTitle(@Nullable String title, int position, int count) {
        titleView.setText(title);
        List<PreviewItemModel> pages = viewModel.getPageListLiveData().getValue();
        String thumbPath = pages != null && position >= 0 && position < pages.size() ? pages.get(position).getThumbPath() : null;
        loadingHint.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.INVISIBLE);
        if (loadTarget != null) {
            Glide.with(getContext()).clear(loadTarget);
        }
        if (TextUtils.isEmpty(thumbPath)) {
            loadTarget = null;
            return;
        }
        loadTarget = new ImageLoadTarget(this, imageView, loadingHint);
        Glide.with(getContext()).load(new File(thumbPath)).into(loadTarget);
    }

    /** "position/count" with a 1-based position, e.g. 1/3 for the first of three pages. */
    public void updatePageIndex(int position, int count) {
        indexView.setText((position + 1) + "/" + count);
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /** The page's sign objects, drawn over the page image; null or empty draws none. */
    public void setSignObjects(@Nullable List<SignObject> signObjects) {
        signView.setSigns(signObjects);
    }

    /** Drops the pending image load and what the row showed, before the row is reused. */
    public void onRecycled() {
        if (loadTarget != null) {
            Glide.with(getContext()).clear(loadTarget);
            loadTarget = null;
        }
        imageView.setImageDrawable(null);
        signView.setSigns(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            post(() -> applyPageFrame(w));
        }
    }

    private void applyPageFrame(int rowWidth) {
        int pageWidth = rowWidth - getPaddingLeft() - getPaddingRight();
        if (pageWidth <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = pageFrame.getLayoutParams();
        int pageHeight = Math.round(pageWidth * pageAspect(config));
        if (params.height != pageHeight) {
            params.height = pageHeight;
            pageFrame.setLayoutParams(params);
        }
    }

    /**
     * Sizes a list item's image to fit a ratioWidth x ratioHeight image into a page as wide as the
     * item (the screen less the row padding when the item matches its parent) shaped by the
     * setting's page size, scaled by its picScale; when resizeItem is set the item takes the page's
     * size as well. position and count are the item's place in the list (ImageItemStyler's column
     * and row), which give the gaps between pages.
     */
    static void applyImageLayout(@Nullable RecyclerView.LayoutParams itemParams, @Nullable PDFSettingConfig config, @NonNull ImageView imageView,
                                 int ratioWidth, int ratioHeight, boolean resizeItem, int position, int count) {
        int pageWidth = itemParams != null && itemParams.width > 0 ? itemParams.width
                : imageView.getResources().getDisplayMetrics().widthPixels - 2 * sItemPadding;
        if (pageWidth <= 0) {
            return;
        }
        int pageHeight = Math.round(pageWidth * pageAspect(config));
        int imageWidth = pageWidth;
        int imageHeight = pageHeight;
        if (ratioWidth > 0 && ratioHeight > 0) {
            float fit = Math.min(pageWidth / (float) ratioWidth, pageHeight / (float) ratioHeight);
            imageWidth = Math.round(ratioWidth * fit);
            imageHeight = Math.round(ratioHeight * fit);
        }
        float picScale = config != null && config.picScale > 0 ? Math.min(config.picScale, 1f) : 1f;
        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        if (imageParams == null) {
            imageParams = new FrameLayout.LayoutParams(0, 0, Gravity.CENTER);
        }
        imageParams.width = Math.round(imageWidth * picScale);
        imageParams.height = Math.round(imageHeight * picScale);
        if (imageParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) imageParams).gravity = Gravity.CENTER_HORIZONTAL;
        }
        imageView.setLayoutParams(imageParams);
        if (itemParams != null) {
            itemParams.topMargin = sItemPadding;
            itemParams.bottomMargin = position == count - 1 ? sItemPadding : 0;
        }
        if (resizeItem && itemParams != null) {
            itemParams.width = pageWidth;
            itemParams.height = pageHeight;
        }
    }

    /** Height over width of the setting's page; A4 (297 / 210) without a usable page size. */
    private static float pageAspect(@Nullable PDFSettingConfig config) {
        if (config != null && config.pageSizeConfig != null && config.pageSizeConfig.width > 0 && config.pageSizeConfig.height > 0) {
            return config.pageSizeConfig.height / (float) config.pageSizeConfig.width;
        }
        return 297f / 210f;
    }

    /** Draws the page's signs over the image area. */
    private static final class SignOverlayView extends View {
        private final MultiSignRenderer renderer = new MultiSignRenderer(null);
        @Nullable
        private List<SignObject> signs;

        SignOverlayView(Context context) {
            super(context);
        }

        void setSigns(@Nullable List<SignObject> signs) {
            this.signs = signs;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            renderer.draw(canvas, signs, null);
        }
    }
}
