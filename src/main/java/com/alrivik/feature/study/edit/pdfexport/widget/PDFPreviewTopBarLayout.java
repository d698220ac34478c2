/*
 * Top bar of the PDF export preview, built in code as a horizontal row inside a frame: a back
 * button, the export title and a rename icon. The back button posts the view model's back event.
 * The title text follows the export-title LiveData. The rename icon opens a dialog whose result
 * comes back through RenameCallback to updateFileName, which writes the same LiveData the title
 * view is observing.
 */
package com.alrivik.feature.study.edit.pdfexport.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.pdfexport.ExportRequest;
import com.alrivik.feature.study.edit.pdfexport.PdfExportViewModel;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import click.SafeClickListener;
import app.common.dialog.RenameExportDialog;
import ui.drawable.ShapeDrawables;
import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class PDFPreviewTopBarLayout extends FrameLayout {

    @SuppressLint("SetTextI18n")
    public PDFPreviewTopBarLayout(@NonNull Context context, PdfExportViewModel pdfExportViewModel, ExportRequest previewContext, LifecycleDispatcher lifecycle) {
        super(context);

        Drawable backIcon = ResourceUtil.getDrawable("back.svg");
        ImageView backImage = new ImageView(context);
        backImage.setImageDrawable(backIcon);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        // The row fills the bar and centres its children vertically, so the 32dp back box, the
        // title and the 28dp rename icon line up on one axis.
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View backLayout = getBackLayout();
        backLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                pdfExportViewModel.getBackEvent().postEvent(null);
            }
        });
        // A 32dp square box with a 16dp left margin; the 24dp icon from getBackLayout sits centred
        // inside it.
        LayoutParams backParams = new LayoutParams(DimenUtil.dpToPxI(32f), DimenUtil.dpToPxI(32f));
        backParams.leftMargin = DimenUtil.dpToPxI(16f);
        root.addView(backLayout, backParams);

        TextView exportTitleView = new TextView(context);
        exportTitleView.setTextColor(Color.parseColor("#222222"));
        exportTitleView.setTextSize(16f);
        exportTitleView.setGravity(Gravity.CENTER);
        exportTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        exportTitleView.setMaxWidth(DimenUtil.dpToPxI(230f));
        exportTitleView.setSingleLine();
        // Single line capped at 230dp; ellipsizing in the middle keeps both the start of the name
        // and the .PDF ending visible when the name is long.
        exportTitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = DimenUtil.dpToPxI(14f);
        root.addView(exportTitleView, titleParams);

        ImageView exportTitleEdit = new ImageView(context);
        exportTitleEdit.setImageResource(R.drawable.icon_rename);
        LinearLayout.LayoutParams titleEditParams = new LinearLayout.LayoutParams(DimenUtil.dpToPxI(28f), DimenUtil.dpToPxI(28f));
        titleEditParams.leftMargin = DimenUtil.dpToPxI(4f);
        // 4dp of padding on each side of the 28dp box leaves 20dp for the icon while keeping the
        // whole box tappable.
        exportTitleEdit.setPadding(DimenUtil.dpToPxI(4f), DimenUtil.dpToPxI(4f), DimenUtil.dpToPxI(4f), DimenUtil.dpToPxI(4f));
        root.addView(exportTitleEdit, titleEditParams);

        pdfExportViewModel.getExportTitleLiveData().observe(lifecycle, title -> {
            // The suffix is added only for display; the LiveData holds the bare name, and a null
            // value would show as null.PDF.
            exportTitleView.setText(title + ".PDF");
        });

        exportTitleEdit.setOnClickListener(view -> {
            PdfExportViewModel exportViewModel = pdfExportViewModel;
            // The dialog is prefilled with the current bare title, not the displayed text with its
            // suffix.
            RenameExportDialog dialog = new RenameExportDialog(getContext(), exportViewModel.getExportTitleLiveData().getValue());
            dialog.setListener(new RenameCallback(exportViewModel));
            dialog.show();
        });
    }

    public static void updateFileName(PdfExportViewModel exportViewModel, String newName) {
        applyFileName(exportViewModel, newName);
    }

    private View getBackLayout() {
        int widthSize = DimenUtil.dpToPxI(24f);
        int heightSize = DimenUtil.dpToPxI(24f);
        LayoutParams iconLayoutParams = new LayoutParams(widthSize, heightSize);
        FrameLayout layout = new FrameLayout(this.getContext());
        ImageView iconView = new ImageView(this.getContext());
        iconView.setImageResource(R.drawable.iv_common_back);
        iconLayoutParams.gravity = Gravity.CENTER;
        layout.addView(iconView, iconLayoutParams);
        int backgroundColor = Color.parseColor("#FFFFFF");
        float radius = 16f;
        layout.setBackground(ShapeDrawables.createRoundedShape(backgroundColor, radius));
        return layout;
    }

    private static void applyFileName(PdfExportViewModel exportViewModel, String newName) {
        // setValue notifies active observers, including the title view, right away and must be
        // called on the main thread; the changed flag is set after that.
        exportViewModel.getExportTitleLiveData().setValue(newName);
        exportViewModel.setTitleChanged(true);
    }
}
