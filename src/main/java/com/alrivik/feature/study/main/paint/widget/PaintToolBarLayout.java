/*
 * Builds a 60dp toolbar in code. A RelativeLayout holds a back button pinned left, a bold title
 * centered in the bar and a crop button pinned right. Each button is a 32dp white rounded
 * FrameLayout with a centered icon. Every constructor runs initView, and bindViewModel must follow
 * to hide crop for some scan modes and to send the view model's undo or reset signal on taps.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import click.SafeClickListener;
import app.sysinfo.DimenUtil;
import app.scan3.ScanTaskBuilder;
import ui.drawable.ShapeDrawables;

@SuppressLint("ViewConstructor")
public class PaintToolBarLayout extends FrameLayout {
    private FrameLayout backContainer;
    private FrameLayout cropContainer;
    private TextView titleView;

    public PaintToolBarLayout(Context context) {
        super(context);
        initView(context);
    }

    public PaintToolBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PaintToolBarLayout(Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        ImageView backImage = new ImageView(getContext());
        backImage.setImageResource(R.drawable.iv_common_back);
        // The 24dp icon centered in the 32dp container leaves a 4dp margin on each side.
        FrameLayout.LayoutParams imgLayoutParams = new FrameLayout.LayoutParams(DimenUtil.toPixels(24f), DimenUtil.toPixels(24f));
        imgLayoutParams.gravity = Gravity.CENTER;
        backContainer = new FrameLayout(getContext());
        backContainer.addView(backImage, imgLayoutParams);
        backContainer.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#FFFFFF"), 16f));

        RelativeLayout toolbarContainer = new RelativeLayout(context);
        // LayoutParams here resolves to FrameLayout.LayoutParams through inheritance: full width
        // and a fixed 60dp height for the bar.
        LayoutParams toolbarContainerLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.toPixels(60f));
        addView(toolbarContainer, toolbarContainerLayoutParams);

        RelativeLayout.LayoutParams backContainerLayoutParams = new RelativeLayout.LayoutParams(DimenUtil.toPixels(32f), DimenUtil.toPixels(32f));
        // The back button is pinned to the left edge, centered vertically and inset 20dp. The crop
        // button below mirrors this on the right.
        backContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backContainerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backContainerLayoutParams.leftMargin = DimenUtil.toPixels(20f);
        toolbarContainer.addView(backContainer, backContainerLayoutParams);

        titleView = new TextView(context);
        titleView.setId(View.generateViewId());
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setText(ResourceUtil.getString(R.string.PaintToolBarLayout_bcd59647));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams titleViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centers the title across the whole bar regardless of the button widths.
        titleViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        toolbarContainer.addView(titleView, titleViewLayoutParams);


        ImageView cropImage = new ImageView(getContext());
        cropImage.setImageResource(R.drawable.icon_paint_crop);
        // The crop icon is 20dp, leaving 6dp on each side inside its 32dp container.
        FrameLayout.LayoutParams imgCropLayoutParams = new FrameLayout.LayoutParams(DimenUtil.toPixels(20f), DimenUtil.toPixels(20f));
        imgCropLayoutParams.gravity = Gravity.CENTER;
        cropContainer = new FrameLayout(getContext());
        cropContainer.addView(cropImage, imgCropLayoutParams);
        cropContainer.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#FFFFFF"), 16f));

        RelativeLayout.LayoutParams cropContainerLayoutParams = new RelativeLayout.LayoutParams(DimenUtil.toPixels(32f), DimenUtil.toPixels(32f));
        cropContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cropContainerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cropContainerLayoutParams.rightMargin = DimenUtil.toPixels(20f);
        toolbarContainer.addView(cropContainer, cropContainerLayoutParams);
    }

    public void bindViewModel(PaintViewModel viewModel, ScanTaskBuilder scanTaskBuilder, LifecycleDispatcher lifecycleDispatcher) {
        // Cropping is not offered for these modes
        if ("scan_document".equals(scanTaskBuilder.getMode()) || "asset".equals(scanTaskBuilder.getMode())
                || "scan_book".equals(scanTaskBuilder.getMode()) || "screen_recorder".equals(scanTaskBuilder.getMode()) || "paper".equals(scanTaskBuilder.getMode())) {
            // Crop is only ever hidden here, never made visible again, so the button's state
            // depends on the first matching bind.
            cropContainer.setVisibility(GONE);
        }
        // Both handlers override SafeClickListener's onSafeClick instead of onClick. Back sends
        // the undo signal, crop sends the reset signal, and both carry a null payload.
        backContainer.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                viewModel.getUndoSignal().send(null);
            }
        });
        cropContainer.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                viewModel.getResetSignal().send(null);
            }
        });
    }
}
