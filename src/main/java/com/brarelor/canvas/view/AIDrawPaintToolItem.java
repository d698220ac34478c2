/*
 * Shows a tool button: one 20dp icon centered in a frame, whose tint and background follow a
 * selected flag. setIcon stores the drawable name and shows it in full black. bind(selected)
 * redraws the icon at full or half-alpha black, adds or clears a rounded stroke background, then
 * stores the flag that isSelected returns. setSelectedState changes only the flag, so the visuals
 * update only through bind or bindSelectedState.
 */
package com.brarelor.canvas.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class AIDrawPaintToolItem extends FrameLayout {

    private ImageView mIconButton;

    private boolean mSelected;

    private String mIcon;

    public AIDrawPaintToolItem(@NonNull Context context) {
        super(context);
        mIconButton = new ImageView(getContext());
        LayoutParams icon_layout_params = new LayoutParams(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f));
        icon_layout_params.gravity = Gravity.CENTER;
        mIconButton.setLayoutParams(icon_layout_params);
        addView(mIconButton);
    }

    public void bindSelectedState(boolean selected) {
        bind(selected);
    }


    public void bind(boolean selected) {
        // With no icon name set, the image stays as it is and only the background and flag change.
        if (!TextUtils.isEmpty(mIcon)) {
            if (selected) {
                mIconButton.setImageDrawable(ResourceUtil.getTintedDrawable(mIcon, "Icon_Black"));
            } else {
                mIconButton.setImageDrawable(ResourceUtil.tintDrawable(ResourceUtil.getDrawableByName(mIcon), ResourceUtil.getColorWithAlpha("Icon_Black", 0.5f)));
            }
        }
        if (selected) {
            int Small = (int) ResourceUtil.convertDipToPixels(1f);
            // The same line color is passed twice as the gradient colors.
            int[] colors = new int[]{ResourceUtil.getColor("Line"), ResourceUtil.getColor("Line")};

            setBackgroundDrawable(ResourceUtil.createGradientStrokeDrawable(Small, DimenUtil.dpToPx(8),
                    DimenUtil.dpToPx(8) - Small, colors, ResourceUtil.getColor("OnPage_Bg_White1"), 0));
        } else {
            setBackgroundDrawable(null);
        }
        mSelected = selected;

    }

    public void setIcon(String icon) {
        mIcon = icon;
        if (!TextUtils.isEmpty(mIcon)) {
            mIconButton.setImageDrawable(ResourceUtil.getTintedDrawable(mIcon, "Icon_Black"));
        }
    }

    /**
     * Stores the flag only; the icon and background keep their current look until bind runs.
     */
    public void setSelectedState(boolean s) {
        mSelected = s;
    }

    /**
     * Returns this class's own flag, so View.setSelected has no effect on the result.
     */
    @Override
    public boolean isSelected() {
        return mSelected;
    }

    public ImageView getIconImage() {
        return mIconButton;
    }
}
