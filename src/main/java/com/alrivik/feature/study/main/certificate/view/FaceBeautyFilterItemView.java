/*
 * Builds one cell of a horizontal beauty-filter strip entirely in code. A white background block
 * sits behind a content frame, and that frame stacks a centered selection icon, a rounded
 * thumbnail above it, a name label at the bottom and a small top-right indicator. Callers pick one
 * of three layout variants (left, right or none), which restyle the background's corners, width
 * and margins and shift the content frame. Each variant edits the LayoutParams objects created in
 * initViews directly rather than passing new ones to setLayoutParams. Selection only toggles the
 * thumbnail, which uncovers the icon underneath.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

public class FaceBeautyFilterItemView extends FrameLayout {
    /**
     * Added to the content frame after selectedIcon, so it draws on top of the icon and hides it
     * until setSelected(true).
     */
    public RoundedImageView thumbnailImage;

    /**
     * First child of the cell, so it draws behind everything else; the apply*ItemLayout methods
     * replace its drawable, width and margins.
     */
    private ImageView backgroundView;
    public FrameLayout contentContainer;
    /**
     * Starts GONE and is shown only through setScanIndicatorVisible(true, color).
     */
    private FrameLayout scanIndicatorContainer;

    public ImageView selectedIcon;

    public TextView nameText;

    public FaceBeautyFilterItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FaceBeautyFilterItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Child order fixes the drawing order: the background first, then the content frame holding
     * the icon, thumbnail, name and indicator. The 44dp top margin on the content frame leaves an
     * empty band above the thumbnail.
     */
    private void initViews() {
        backgroundView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPx(78),
                LayoutParams.MATCH_PARENT);
        addView(backgroundView, layoutParams);
        contentContainer = new FrameLayout(getContext());
        // These margins are the defaults; every apply*ItemLayout variant overwrites all four edges
        // it uses.
        FrameLayout.LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        contentLayoutParams.rightMargin = DimenUtil.dpToPx(10);
        contentLayoutParams.topMargin = DimenUtil.dpToPx(44);
        contentLayoutParams.bottomMargin = DimenUtil.dpToPx(12);
        contentContainer.setLayoutParams(contentLayoutParams);
        addView(contentContainer);
        selectedIcon = new ImageView(getContext());
        selectedIcon.setImageResource(R.drawable.icon_face_beauty_item_selected);
        // The icon is 37x8dp and centered in the content frame, so it sits under the thumbnail and
        // shows only when the thumbnail is hidden.
        FrameLayout.LayoutParams selectedIconLayoutParams = new LayoutParams(DimenUtil.dpToPx(37), DimenUtil.dpToPx(8));
        selectedIconLayoutParams.gravity = Gravity.CENTER;
        contentContainer.addView(selectedIcon, selectedIconLayoutParams);
        thumbnailImage = new RoundedImageView(getContext());
        thumbnailImage.setCornerRadius(DimenUtil.dpToPx(8));
        thumbnailImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // No gravity is set, so the 56x72dp thumbnail lands at the top-left of the content frame.
        FrameLayout.LayoutParams thumbnailLayoutParams = new LayoutParams(DimenUtil.dpToPx(56),DimenUtil.dpToPx(72));
        contentContainer.addView(thumbnailImage, thumbnailLayoutParams);
        nameText = new TextView(getContext());
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
        nameText.setTextColor(Color.WHITE);
        nameText.setGravity(Gravity.CENTER);
        // Same 56dp width as the thumbnail so the centered label lines up under it.
        FrameLayout.LayoutParams nameLayoutParams = new LayoutParams(DimenUtil.dpToPx(56),DimenUtil.dpToPx(20));
        nameLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        contentContainer.addView(nameText, nameLayoutParams);

        // 真实效果指示ui
        scanIndicatorContainer = new FrameLayout(getContext());
        ImageView scanIndicator = new ImageView(getContext());
        scanIndicator.setImageResource(R.drawable.icon_camera_cert_filter_selected_meltabex);
        LayoutParams textLayoutParams = new LayoutParams(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12));
        textLayoutParams.gravity = Gravity.CENTER;
        scanIndicatorContainer.addView(scanIndicator, textLayoutParams);
        // The 16dp container wraps a 12dp centered icon, leaving a 2dp border on each side where
        // the colored background from setScanIndicatorVisible shows.
        LayoutParams layoutParams1 = new LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        layoutParams1.gravity = Gravity.RIGHT | Gravity.TOP;
        contentContainer.addView(scanIndicatorContainer, layoutParams1);
        scanIndicatorContainer.setVisibility(View.GONE);
    }

    /**
     * Showing rebuilds the background on every call, rounding the second and fourth corner
     * arguments by 8dp and filling with radiusColor. Hiding uses GONE and leaves the old
     * background in place.
     */
    public void setScanIndicatorVisible(boolean show, int radiusColor) {
        if (show) {
            scanIndicatorContainer.setVisibility(VISIBLE);
            scanIndicatorContainer.setBackground(ResourceUtil.createRoundRectDrawable(0, DimenUtil.dpToPx(8), 0, DimenUtil.dpToPx(8), radiusColor));
        } else {
            scanIndicatorContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Left variant: rounds the first and fourth corner arguments by 16dp, narrows the background
     * to 76dp inset 12dp from the start edge, and moves the content 24dp in from the left with 8dp
     * on the right.
     */
    public void applyLeftItemLayout() {
        int radius = DimenUtil.dpToPx(16);
        backgroundView.setBackground(new RoundRectDrawable(radius,0, 0,radius, Color.WHITE));
        ViewGroup.LayoutParams layoutParams2 = backgroundView.getLayoutParams();
        // The cast holds because initViews created these params as FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (LayoutParams)layoutParams2;
        layoutParams.width = DimenUtil.dpToPx(76);
        layoutParams.setMarginStart(DimenUtil.dpToPx(12));
        layoutParams.setMarginEnd(0);
        LayoutParams childLayoutParam = (LayoutParams)contentContainer.getLayoutParams();
        childLayoutParam.rightMargin = DimenUtil.dpToPx(8);
        childLayoutParam.leftMargin = DimenUtil.dpToPx(24);
        childLayoutParam.topMargin = DimenUtil.dpToPx(44);
        childLayoutParam.bottomMargin = DimenUtil.dpToPx(12);
    }

    /**
     * Right variant: rounds the two middle corner arguments, uses a 70dp background with a 12dp
     * end margin, and keeps the content flush left with 12dp on the right.
     */
    public void applyRightItemLayout() {
        int radius = DimenUtil.dpToPx(16);
        backgroundView.setBackground(new RoundRectDrawable(0,radius, radius,0, Color.WHITE));
        ViewGroup.LayoutParams layoutParams2 = backgroundView.getLayoutParams();
        FrameLayout.LayoutParams layoutParams = (LayoutParams)layoutParams2;
        layoutParams.width = DimenUtil.dpToPx(70);
        layoutParams.setMarginStart(0);
        layoutParams.setMarginEnd(DimenUtil.dpToPx(12));
        LayoutParams childLayoutParam = (LayoutParams)contentContainer.getLayoutParams();
        childLayoutParam.leftMargin = 0;
        childLayoutParam.rightMargin = DimenUtil.dpToPx(12);
        childLayoutParam.topMargin = DimenUtil.dpToPx(44);
        childLayoutParam.bottomMargin = DimenUtil.dpToPx(12);
    }

    /**
     * Middle variant: a square-cornered white ColorDrawable 66dp wide with no side margins.
     */
    public void applyNoneItemLayout() {
        backgroundView.setBackground(new ColorDrawable(Color.WHITE));
        ViewGroup.LayoutParams layoutParams2 = backgroundView.getLayoutParams();
        FrameLayout.LayoutParams layoutParams = (LayoutParams)layoutParams2;
        layoutParams.width = DimenUtil.dpToPx(66);
        layoutParams.setMarginStart(0);
        layoutParams.setMarginEnd(0);
        LayoutParams childLayoutParam = (LayoutParams)contentContainer.getLayoutParams();
        childLayoutParam.rightMargin = DimenUtil.dpToPx(8);
        childLayoutParam.leftMargin = 0;
        childLayoutParam.topMargin = DimenUtil.dpToPx(44);
        childLayoutParam.bottomMargin = DimenUtil.dpToPx(12);
    }

    /**
     * INVISIBLE rather than GONE keeps the thumbnail's 56x72dp slot, so the cell does not reflow,
     * while uncovering selectedIcon drawn beneath it.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            thumbnailImage.setVisibility(View.INVISIBLE);
        } else {
            thumbnailImage.setVisibility(View.VISIBLE);
        }
    }
}
