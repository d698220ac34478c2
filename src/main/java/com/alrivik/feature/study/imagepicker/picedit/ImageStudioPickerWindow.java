/*
 * Provides a dark image-studio picker window on top of the base picker. Its title bar holds a back
 * button, a subtitle and, on the right, a folder-name chip that fades in as the photo grid
 * scrolls. Its bottom toolbar is a studio toolbar whose next button finishes the pick, the same
 * call the reset step makes. After the base constructor returns, the constructor recolours the
 * list, divider and toolbar, installs the scroll fade and records a tab-show statistic. Selection
 * changes feed a click statistic, and folder changes update the chip's label.
 */
package com.alrivik.feature.study.imagepicker.picedit;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.ImageStudioFilePickToolBar;
import com.alrivik.feature.filepicker.SectionFilePickToolBar;
import com.alrivik.feature.study.imagepicker.BaseImagePickerWindow;
import com.alrivik.feature.study.imagepicker.ImagePickDataManager;
import com.alrivik.feature.study.imagepicker.ImagePickerConfig;
import com.alrivik.feature.study.imagepicker.ImagePickerViewModel;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;

import ui.drawable.ShapeDrawables;
import app.camera.dispatch.AigcStat;
import app.sysinfo.DimenUtil;

public class ImageStudioPickerWindow extends BaseImagePickerWindow {

    /**
     * Label inside the chip; setFolderName writes to it.
     */
    private TextView folderNameView;
    /**
     * The chip that fades with scrolling. Helper listeners reach it through
     * getFolderNameContainer.
     */
    private LinearLayout folderNameContainer;
    public ImageStudioPickerWindow(Context context, ImagePickerConfig config, ImagePickerViewModel viewModel) {
        super(context, config, viewModel);
        // The list and its divider are recoloured only when the base class created them.
        if (recyclerView != null) {
            recyclerView.setBackgroundColor(0xFF1F1F27);
        }
        toolBar.updateCount(0,0);
        setWindowStatusBarMode(1);
        if (itemDecoration != null) {
            itemDecoration.setDividerColor(0xFF1F1F27);
        }
        // Runs after the base constructor because it attaches to the list the base class holds and
        // fades folderNameContainer, which createTitleBar creates.
        setupScrollAlpha();

        AigcStat.trackTabShow();
    }

    private void setupScrollAlpha() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // In dp, the chip stays hidden for the first 78dp of scroll, fades in linearly
                // over the next 34dp and is fully shown from 112dp. For example, at 95dp the alpha
                // is (95 - 78) / 34 = 0.5.
                int threshold = 38;
                int alphaChangeRangeStart = DimenUtil.dpToPx(40 + threshold);
                int alphaChangeRangeEnd = DimenUtil.dpToPx(40 + threshold + 34);
                // Uses the list's total scroll offset rather than this event's dy, so the alpha
                // depends only on position and not on scroll speed.
                int totalOffset = recyclerView.computeVerticalScrollOffset();
                int verticalScrollRange = recyclerView.computeVerticalScrollRange();
                int verticalViewHeight = recyclerView.getHeight();
                // When the content is shorter than the visible list there is nothing to scroll
                // past, so the chip stays hidden.
                if (verticalScrollRange < verticalViewHeight) {
                    folderNameContainer.setAlpha(0f);
                    return;
                }

                if (totalOffset <= alphaChangeRangeStart) {
                    folderNameContainer.setAlpha(0f);
                } else if (totalOffset >= alphaChangeRangeEnd) {
                    folderNameContainer.setAlpha(1f);
                } else {
                    // The float cast keeps integer division from truncating the ratio to 0.
                    folderNameContainer.setAlpha((totalOffset - alphaChangeRangeStart) / (float) (alphaChangeRangeEnd - alphaChangeRangeStart));
                }
            }
        });
    }

    @Override
    protected View createTitleBar() {
        FrameLayout container = new FrameLayout(getContext());
        int contentGravity = Gravity.CENTER;
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(ResourceUtil.getDrawable("camera_image_picker_back.png"));
        FrameLayout imageViewContent = new FrameLayout(getContext());
        // A 36dp frame around the 24dp back icon enlarges the touch target. The click listener is
        // set on the frame, not on the icon.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(36), DimenUtil.dpToPx(36));
        layoutParams.leftMargin = DimenUtil.dpToPx(8);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        container.addView(imageViewContent, layoutParams);
        layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        layoutParams.gravity = contentGravity;
        imageViewContent.addView(imageView, layoutParams);
        // Back passes false, true to finishPick, while reset and next both pass true, true.
        imageViewContent.setOnClickListener(v -> viewModel.finishPick(false, true));

        TextView titleView = new TextView(getContext());
        titleView.setTextColor(0xFF999999);
        // The one-argument setTextSize takes its value in sp.
        titleView.setTextSize(14);
        titleView.setText(pickerContext.getSubTitle());
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // 54dp is the 8dp frame margin plus the 36dp frame plus a 10dp gap, which places the
        // subtitle just right of the back button.
        layoutParams.leftMargin = DimenUtil.dpToPx(54);
        container.addView(titleView, layoutParams);
        container.setBackground(ResourceUtil.getDrawable("camera_ai_album_bg_2.webp"));

        // 文件夹名字和筛选按钮部分
        folderNameContainer = new LinearLayout(getContext());
        // Starts at alpha 0; only the scroll listener raises it.
        folderNameContainer.setAlpha(0f);
        folderNameContainer.setOrientation(LinearLayout.HORIZONTAL);
        folderNameView = new com.alrivik.ui.widget.TextView(getContext());
        // Shows the all-photos title until setFolderName replaces it.
        folderNameView.setText(ImagePickDataManager.ALL_PHOTO_TITLE);
        folderNameView.setTextColor(0xFFFFFFFF);
        folderNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        folderNameView.setTypeface(Typeface.DEFAULT_BOLD);
        folderNameView.setSingleLine(true);
        // One line, at most 6 ems, ending in an ellipsis, so a long folder name cannot widen the
        // chip over the subtitle.
        folderNameView.setMaxEms(6);
        folderNameView.setEllipsize(TextUtils.TruncateAt.END);

        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        folderNameContainer.addView(folderNameView, viewLayoutParams);

        imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.ic_image_picker_filter);
        viewLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(14),DimenUtil.dpToPx(14));
        // The filter icon is tinted white to match the label.
        imageView.setColorFilter(0xFFFFFFFF);
        viewLayoutParams.leftMargin = DimenUtil.dpToPx(4);
        viewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        folderNameContainer.addView(imageView, viewLayoutParams);
        folderNameContainer.setPadding(DimenUtil.dpToPx(14), DimenUtil.dpToPx(6), DimenUtil.dpToPx(14), DimenUtil.dpToPx(6));
        // White at 10% alpha, with a rounded shape of radius 8 as passed to ShapeDrawables.
        folderNameContainer.setBackground(ShapeDrawables.createRoundedShape(ColorUtil.withAlpha(0.1f, 0xFFFFFFFF), 8));
        // Clicks go to ImageStudioMaskClickListener, which gets this window passed in.
        folderNameContainer.setOnClickListener(new ImageStudioMaskClickListener(this));
        // -2 is WRAP_CONTENT for both width and height.
        layoutParams = new FrameLayout.LayoutParams(-2,-2);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = DimenUtil.dpToPx(12);
        container.addView(folderNameContainer, layoutParams);

        return container;
    }

    @Override
    protected void resetPickerState() {
        // Reset finishes the pick with true, true, the same call the next button makes.
        viewModel.finishPick(true, true);
    }

    @Override
    protected void onSelectionChanged() {
        // Each selection change is counted as a picture click. No selection state is read here.
        AigcStat.trackPictureClick();
    }

    @Override
    protected void setFolderName(String folderName) {
        // Only the chip's label changes; its alpha is left to the scroll listener.
        folderNameView.setText(folderName);
    }

    @Override
    protected SectionFilePickToolBar createFilePickToolBar() {
        // A studio toolbar replaces the base one. It is stored in the inherited toolBar field
        // before initPickToolBarLisenter is called, and the same instance is returned.
        toolBar = new ImageStudioFilePickToolBar(getContext());
        initPickToolBarLisenter();
        toolBar.setVisibility(VISIBLE);
        toolBar.setBackgroundColor(0xFF1F1F27);
        // Next finishes the pick with true, true, matching resetPickerState.
        toolBar.setOnNextClickListener(v -> {
            viewModel.finishPick(true, true);
        });
        return toolBar;
    }

    // Field accessor for the window's helper listeners, which get the window passed in.
    static LinearLayout getFolderNameContainer(ImageStudioPickerWindow window) {
        return window.folderNameContainer;
    }
}
