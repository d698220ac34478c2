/*
 * Draws one selectable clothes thumbnail. A background strip sits behind a container that stacks
 * the photo, a selection overlay of the same size, a centred check icon and a bottom label. The
 * three apply layout methods change the background's width, shape and margins and the container's
 * margins. They only change layout params in place, so the changes appear on the next layout pass.
 * setSelected shows or hides the overlay and the icon, using the drawable given to
 * setSelectedBackground.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sysinfo.DimenUtil;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

public class ClothesItemView extends FrameLayout {

    private ImageView backgroundView;
    public FrameLayout imageContainer;
    public RoundedImageView photoView;
    public ImageView selectedImage;
    public TextView labelView;
    public ImageView checkIcon;
    /**
     * Null until setSelectedBackground is called; until then, selecting the view gives the overlay
     * a null background.
     */
    private RoundRectDrawable selectedBackground;

    public ClothesItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        backgroundView = new ImageView(getContext());
        // Starts at 78 dp wide; the apply layout methods change this to 76, 70 or 66 dp.
        LayoutParams bgLp = new LayoutParams(DimenUtil.dpToPx(78), LayoutParams.MATCH_PARENT);
        addView(backgroundView, bgLp);
        imageContainer = new FrameLayout(getContext());
        // Wraps its width and fills the height, with 44 dp top, 12 dp bottom and 10 dp right
        // margins.
        LayoutParams lp = new LayoutParams(-2, -1);
        lp.rightMargin = DimenUtil.dpToPx(10);
        lp.topMargin = DimenUtil.dpToPx(44);
        lp.bottomMargin = DimenUtil.dpToPx(12);
        imageContainer.setLayoutParams(lp);
        addView(imageContainer);
        photoView = new RoundedImageView(getContext());
        photoView.setCornerRadius(DimenUtil.dpToPx(8));
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams photoLp = new LayoutParams(DimenUtil.dpToPx(56), DimenUtil.dpToPx(72));
        imageContainer.addView(photoView, photoLp);
        selectedImage = new RoundedImageView(getContext());
        // Has the same 56x72 dp size as the photo, so the overlay covers it exactly.
        final LayoutParams selectedLp = new LayoutParams(DimenUtil.dpToPx(56), DimenUtil.dpToPx(72));
        imageContainer.addView(selectedImage, selectedLp);
        checkIcon = new ImageView(getContext());
        checkIcon.setImageDrawable(ResourceUtil.getDrawable("ic_camera_clothes_selected.png"));
        LayoutParams iconLp = new LayoutParams(DimenUtil.dpToPx(16), LayoutParams.WRAP_CONTENT);
        iconLp.gravity = Gravity.CENTER;
        imageContainer.addView(checkIcon, iconLp);
        labelView = new TextView(getContext());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        labelView.setTextColor(0xFFFFFFFF);
        labelView.setGravity(Gravity.CENTER);
        LayoutParams labelLp = new LayoutParams(DimenUtil.dpToPx(56), DimenUtil.dpToPx(20));
        // The 56x20 dp label sits over the bottom of the photo, centred horizontally.
        labelLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        imageContainer.addView(labelView, labelLp);
    }

    /**
     * Gives a 76 dp white rounded background with a 12 dp start margin, so it spans from 12 to 88
     * dp. The container has a 24 dp left and 8 dp right margin.
     */
    public void applyLeftLayout() {
        backgroundView.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16),
                0, 0, DimenUtil.dpToPx(16), 0xFFFFFFFF));
        LayoutParams bgLp = (LayoutParams) backgroundView.getLayoutParams();
        bgLp.width = DimenUtil.dpToPx(76);
        bgLp.setMarginStart(DimenUtil.dpToPx(12));
        bgLp.setMarginEnd(0);
        LayoutParams ctrLp = (LayoutParams) imageContainer.getLayoutParams();
        ctrLp.rightMargin = DimenUtil.dpToPx(8);
        ctrLp.leftMargin = DimenUtil.dpToPx(24);
        ctrLp.topMargin = DimenUtil.dpToPx(44);
        ctrLp.bottomMargin = DimenUtil.dpToPx(12);
    }

    /**
     * Gives a 70 dp rounded background with a 12 dp end margin and no start margin; the container
     * has no left margin and a 12 dp right margin.
     */
    public void applyRightLayout() {
        backgroundView.setBackground(new RoundRectDrawable(0,
                DimenUtil.dpToPx(16), DimenUtil.dpToPx(16), 0, 0xFFFFFFFF));
        LayoutParams bgLp = (LayoutParams) backgroundView.getLayoutParams();
        bgLp.width = DimenUtil.dpToPx(70);
        bgLp.setMarginStart(0);
        bgLp.setMarginEnd(DimenUtil.dpToPx(12));
        LayoutParams ctrLp = (LayoutParams) imageContainer.getLayoutParams();
        ctrLp.leftMargin = 0;
        ctrLp.rightMargin = DimenUtil.dpToPx(12);
        ctrLp.topMargin = DimenUtil.dpToPx(44);
        ctrLp.bottomMargin = DimenUtil.dpToPx(12);
    }

    /**
     * Gives a plain white 66 dp background with no margins, and the container has an 8 dp right
     * margin.
     */
    public void applyPlainLayout() {
        backgroundView.setBackground(new ColorDrawable(0xFFFFFFFF));
        LayoutParams bgLp = (LayoutParams) backgroundView.getLayoutParams();
        bgLp.width = DimenUtil.dpToPx(66);
        bgLp.setMarginStart(0);
        bgLp.setMarginEnd(0);
        LayoutParams ctrLp = (LayoutParams) imageContainer.getLayoutParams();
        ctrLp.rightMargin = DimenUtil.dpToPx(8);
        ctrLp.leftMargin = DimenUtil.dpToPx(0);
        ctrLp.topMargin = DimenUtil.dpToPx(44);
        ctrLp.bottomMargin = DimenUtil.dpToPx(12);
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the overlay and the check icon show the selection; the base View selected state is
        // not changed here.
        if (selected) {
            selectedImage.setBackground(selectedBackground);
            selectedImage.setVisibility(VISIBLE);
            checkIcon.setVisibility(VISIBLE);
        } else {
            selectedImage.setBackgroundColor(Color.TRANSPARENT);
            // INVISIBLE keeps the overlay's space, so the layout does not shift when the selection
            // changes.
            selectedImage.setVisibility(INVISIBLE);
            checkIcon.setVisibility(INVISIBLE);
        }
    }

    public void setSelectedBackground(RoundRectDrawable drawable) {
        this.selectedBackground = drawable;
    }

    public ClothesItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
}
