/*
 * Builds a page for selecting the items shown by PdfImagePickContentView, driven by one
 * PdfImagePickViewModel that the window and its content view share. The title bar holds a back
 * icon, a title chosen by type and a select-all toggle whose state lives in the view model's
 * button state. The content view fills the middle, and the bottom bar depends on the
 * PdfImagePickType: three tappable actions for PICK, one for the other types. A hidden loading
 * overlay appears whenever the view model's progress message is non-null.
 * ExportButtonClickListener reaches the private content view and view model through the static
 * getters.
 */
package com.alrivik.feature.study.share.pdfpick;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.share.ScanPdfStatHelper;
import com.alrivik.feature.study.share.pdfpick.widget.PdfImagePickContentView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Objects;

import app.sysinfo.DimenUtil;

import app.context2.AppContextHolder;

@SuppressLint("ViewConstructor")
public class PdfImagePickWindow extends AbsWindow {

    /**
     * Content area; ExportButtonClickListener reads the selected image paths from it through
     * getContentView.
     */
    private final PdfImagePickContentView contentView;
    /**
     * Same instance the constructor receives as headModel; button state, select count and progress
     * message all live here.
     */
    private final PdfImagePickViewModel viewModel;
    /**
     * Read later by toggleSelectAll to choose the stat call and its arguments.
     */
    private final PdfImagePickParams param;
    private LinearLayout contentLayout;
    private final LifecycleOwner lifecycleOwner;

    /**
     * Builds the whole page in one pass; every observe and subscribe call here is tied to the
     * lifecycleOwner passed in.
     */
    public PdfImagePickWindow(Context context, PdfImagePickParams params,
                              PdfImagePickViewModel headModel,
                              LifecycleOwner lifecycleOwner) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setEnableSwipeGesture(false);
        this.param = params;
        this.viewModel = headModel;
        this.lifecycleOwner = lifecycleOwner;
        // 外层容器
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The column goes into the layer container, and the loading overlay is added to the same
        // container last, so it sits over the column.
        getLayerContainer().addView(contentLayout);

        // 顶部标题栏
        FrameLayout titleLayout = new FrameLayout(getContext());
        int titleLayoutBgColor = ResourceUtil.themeType;

        // Title bar is full width and 60dp tall; the back icon is 24dp square, 20dp from the left
        // edge and vertically centered.
        contentLayout.addView(titleLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(60)));
        ImageView backView = new ImageView(getContext());
        backView.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        backParams.gravity = Gravity.CENTER_VERTICAL;
        backParams.leftMargin = DimenUtil.dpToPx(20);
        titleLayout.addView(backView, backParams);
        // Back emits null on the exit event; the window does not close itself here.
        backView.setOnClickListener(v -> {
            viewModel.getExitEvent().emit(null);
        });

        TextView centerText = new TextView(getContext());
        centerText.setTextColor(Color.parseColor("#222222"));
        // IMAGE gets one title string, while PICK and LONG_IMAGE share the other.
        centerText.setText(ResourceUtil.getString(params.getType() == PdfImagePickType.IMAGE ?
                R.string.PdfImagePickWindow_6bbdf1c7 : R.string.PdfImagePickWindow_5d47aca2));
        centerText.setTextSize(16);
        centerText.setTypeface(null, Typeface.BOLD);
        centerText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        centerParams.gravity = Gravity.CENTER;
        titleLayout.addView(centerText, centerParams);

        // Select-all control at the end of the title bar: a 16dp state icon, then a label 6dp to
        // its right, with the pair 20dp from the right edge.
        LinearLayout rightView = new LinearLayout(getContext());
        rightView.setOrientation(LinearLayout.HORIZONTAL);
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        ImageView selectView = new ImageView(getContext());
        FrameLayout.LayoutParams selectParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        selectParams.gravity = Gravity.CENTER_VERTICAL;
        rightView.addView(selectView, selectParams);
        TextView rightText = new TextView(getContext());
        rightText.setText(ResourceUtil.getString(R.string.PdfImagePickWindow_c4418ad4));
        rightText.setTextSize(14);
        FrameLayout.LayoutParams rightTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rightTextParams.leftMargin = DimenUtil.dpToPx(6);
        rightTextParams.gravity = Gravity.CENTER_VERTICAL;
        rightView.addView(rightText, rightTextParams);
        FrameLayout.LayoutParams rightViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rightViewParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        rightViewParams.rightMargin = DimenUtil.dpToPx(20);
        titleLayout.addView(rightView, rightViewParams);

        // button 处理
        viewModel.getButtonState().observe(lifecycleOwner, buttonState -> {
            // A null pair returns and leaves the icon unchanged; otherwise only the first element
            // is read, and STATE_ENABLED shows the selected icon while any other state shows the
            // unselected one.
            if (buttonState == null) {
                return;
            }
            if (Objects.equals(buttonState.first, PdfImagePickViewModel.STATE_ENABLED)) {
                selectView.setImageResource(R.drawable.icon_pick_select);
            } else {
                selectView.setImageResource(R.drawable.icon_pick_unselect);
            }
        });
        // Both the label and the icon call toggleSelectAll, so the whole control answers a tap.
        rightText.setOnClickListener(v -> toggleSelectAll());
        selectView.setOnClickListener(v -> toggleSelectAll());


        // 内容区域
        contentView = new PdfImagePickContentView(getContext(), params, headModel, lifecycleOwner);
        // The content view shares the view model and lifecycle owner with the window.
        contentView.setBackgroundColor(Color.parseColor("#F2F3F7"));
        // Height 0 with weight 1 makes it take all height between the 60dp title bar and the 66dp
        // bottom bar.
        contentLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // PICK gets a 66dp bottom bar: two icon-over-label actions at the left, with 14dp and 12dp
        // left margins, and a 116 by 46dp main button at the right.
        if (params.getType() == PdfImagePickType.PICK) {
            LinearLayout bottomLayout = new LinearLayout(getContext());
            bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout export = new LinearLayout(getContext());
            export.setOrientation(LinearLayout.VERTICAL);
            export.setGravity(Gravity.CENTER);
            ImageView iconImageView = new ImageView(getContext());
            iconImageView.setImageResource(R.drawable.icon_export_image);
            // Icons are 24dp square with their label 2dp below, centered in a column as tall as
            // the bar.
            export.addView(iconImageView, DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
            TextView textView = new TextView(getContext());
            textView.setTextSize(12);
            textView.setTextColor(Color.parseColor("#222222"));
            textView.setText(ResourceUtil.getString(R.string.PdfImagePickWindow_4fdd88d6));
            textView.setTypeface(null, Typeface.BOLD);
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textViewParams.topMargin = DimenUtil.dpToPx(2);
            export.addView(textView, textViewParams);
            LinearLayout.LayoutParams exportParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            exportParams.leftMargin = DimenUtil.dpToPx(14);
            bottomLayout.addView(export, exportParams);


            LinearLayout longExport = new LinearLayout(getContext());
            longExport.setOrientation(LinearLayout.VERTICAL);
            longExport.setGravity(Gravity.CENTER);
            ImageView longExportIconImageView = new ImageView(getContext());
            longExportIconImageView.setImageResource(R.drawable.icon_export_long_image);
            longExport.addView(longExportIconImageView, DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
            TextView longExportTextView = new TextView(getContext());
            longExportTextView.setTextSize(12);
            longExportTextView.setTextColor(Color.parseColor("#222222"));
            longExportTextView.setText(ResourceUtil.getString(R.string.PdfImagePickWindow_6a68abd5));
            longExportTextView.setTypeface(null, Typeface.BOLD);
            LinearLayout.LayoutParams longTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            longTextViewParams.topMargin = DimenUtil.dpToPx(2);
            longExport.addView(longExportTextView, longTextViewParams);
            LinearLayout.LayoutParams longExportParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            longExportParams.leftMargin = DimenUtil.dpToPx(12);
            bottomLayout.addView(longExport, longExportParams);

            FrameLayout right = new FrameLayout(getContext());
            TextView rightNavText = new TextView(getContext());
            rightNavText.setText(ResourceUtil.getString(R.string.PdfImagePickWindow_e8b92e98));
            rightNavText.setTextColor(Color.WHITE);
            rightNavText.setTextSize(14f);
            rightNavText.setGravity(Gravity.CENTER);
            rightNavText.setTypeface(null, Typeface.BOLD);
            FrameLayout.LayoutParams rightNavTextParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(116), DimenUtil.dpToPx(46));
            rightNavTextParams.rightMargin = DimenUtil.dpToPx(20);
            rightNavTextParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            right.addView(rightNavText, rightNavTextParams);
            // Width 0 with weight 1 lets this frame take all width left after the two actions, and
            // end gravity keeps the button 20dp from the right edge.
            bottomLayout.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            contentLayout.addView(bottomLayout, LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(66));

            // 监听事件处理
            rightNavText.setOnClickListener(new ExportButtonClickListener(this));
            // Each side action gets its own listener holding this window; the main button above
            // emits the selected paths only when the select count is above zero.
            export.setOnClickListener(new PdfImageExportClick(this));
            longExport.setOnClickListener(new PdfImageMergeClick(this));

            // The select count drives the main button through PdfImageCountBackgroundObserver,
            // which is given the button's text view.
            viewModel.getSelectCount().observe(lifecycleOwner, new PdfImageCountBackgroundObserver(this, rightNavText));
        } else {
            // enableSure is true only for IMAGE, so LONG_IMAGE gets the second label and
            // PdfImageActionClick receives false.
            boolean enableSure = params.getType() == PdfImagePickType.IMAGE;
            FrameLayout right = new FrameLayout(getContext());
            TextView rightNavText = new TextView(getContext());
            rightNavText.setText(ResourceUtil.getString(enableSure ? R.string.PdfImagePickWindow_b2c32338 : R.string.PdfImagePickWindow_08a68b69));
            rightNavText.setTextColor(Color.WHITE);
            rightNavText.setTextSize(14f);
            rightNavText.setGravity(Gravity.CENTER);
            rightNavText.setTypeface(null, Typeface.BOLD);
            // Here a single full-width 46dp button, 20dp from each side, sits centered in a 66dp
            // bar.
            FrameLayout.LayoutParams rightNavTextParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46));
            rightNavTextParams.gravity = Gravity.CENTER;
            rightNavTextParams.leftMargin = DimenUtil.dpToPx(20);
            rightNavTextParams.rightMargin = DimenUtil.dpToPx(20);
            right.addView(rightNavText, rightNavTextParams);
            contentLayout.addView(right, LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(66));
            // 监听事件处理
            rightNavText.setOnClickListener(new PdfImageActionClick(this, enableSure));

            // The select count is observed with PdfImageSelectBackgroundObserver for this single
            // button, not with the PICK branch's observer.
            viewModel.getSelectCount().observe(lifecycleOwner, new PdfImageSelectBackgroundObserver(this, rightNavText));
        }


        // The overlay is created with the application context from AppContextHolder, not the
        // window's context, and starts INVISIBLE.
        CameraLoadingView loadingView = new CameraLoadingView(AppContextHolder.getContext());
        loadingView.setVisibility(View.INVISIBLE);
        // Added last to the layer container and sized MATCH_PARENT, so it covers the whole page
        // when shown.
        getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Any non-null message shows the overlay with that text and null hides it; emitting a text
        // and then null shows and then removes the loading screen.
        viewModel.getProgressMessage().subscribe(lifecycleOwner, message -> {
            if (message != null) {
                loadingView.show();
                loadingView.setLoadingText(message);
            } else {
                loadingView.hide();
            }
        });
    }


    /**
     * Package-level getters for listener classes; the fields stay private.
     */
    static PdfImagePickContentView getContentView(PdfImagePickWindow window) {
        return window.contentView;
    }

    static PdfImagePickViewModel getViewModel(PdfImagePickWindow window) {
        return window.viewModel;
    }

    // 点击全选/取消全选时触发
    private void toggleSelectAll() {

        // A missing pair counts as STATE_ENABLED, so a tap before any state is set turns
        // select-all off.
        Pair<Integer, Boolean> pair = viewModel.getButtonState().getValue();
        Integer currentState = pair != null ? pair.first : PdfImagePickViewModel.STATE_ENABLED;
        boolean allSelected = Objects.equals(currentState, PdfImagePickViewModel.STATE_ENABLED);

        // Worked case: a current STATE_DISABLED gives allSelected false and next state
        // STATE_ENABLED, while a current STATE_ENABLED gives STATE_DISABLED; the second element is
        // always written as true, and the icon updates through the observer above.
        Integer nextState = allSelected ? PdfImagePickViewModel.STATE_DISABLED : PdfImagePickViewModel.STATE_ENABLED;
        viewModel.getButtonState().setValue(new Pair<>(nextState, true));

        // A stat is sent only when the toggle turns select-all on, and it is posted through
        // ThreadManager.post, not sent inline. IMAGE uses the picture stat and other types the
        // page stat; both pass external_pdf_tools or format_convert according to isExternal, plus
        // the number of image paths, such as 12 for twelve paths.
        if (!allSelected) {
            ThreadManager.post(2, () -> {
                if (param.getType() == PdfImagePickType.IMAGE) {
                    // 全选操作
                    ScanPdfStatHelper.sendPdfExtractPicClick(
                            "select_all",
                            param.getSourceId(),
                            param.isExternal() ? "external_pdf_tools" : "format_convert",
                            param.getImagePaths().size()
                    );
                } else {
                    // 全选操作
                    ScanPdfStatHelper.sendPdfExtractPageClick(
                            "select_all",
                            param.getSourceId(),
                            param.isExternal() ? "external_pdf_tools" : "format_convert",
                            param.getImagePaths().size()
                    );
                }
            });
        }
    }
}
