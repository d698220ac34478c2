/*
 * Centred horizontal row, 40dp tall, that holds a 22dp icon followed by a grey 12dp caption. When
 * a skin provider is supplied, the icon's background drawable comes from it. Construction ends by
 * calling clearIconAnimation, which detaches the icon that was just added, so a new instance lays
 * out only the caption.
 */
package com.uc.picturemode.pictureviewer.ui;

import app.sysinfo.DimenUtil;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;

public class PictureRecommendLoadingView extends LinearLayout {

    private TextView tipText = null;
    private ImageView iconView = null;
    private RotateAnimation rotateAnimation = null;
    private PictureViewerSkinProvider skinProvider = null;

    /**
     * Stops the rotation if one is held, then removes the icon from this layout and redraws. The
     * iconView field still references the icon afterwards.
     */
    private void clearIconAnimation() {
        if (rotateAnimation != null) {
            iconView.clearAnimation();
            rotateAnimation = null;
        }
        if (iconView != null && iconView.getParent() != null) {
            removeView(iconView);
        }
        invalidate();
    }

    public PictureRecommendLoadingView(Context context,
            PictureViewerSkinProvider skinProvider) {
        super(context);

        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(context, 40)));

        this.skinProvider = skinProvider;

        // Both fields are still null during construction, so this check and the caption check
        // always pass.
        if (iconView == null) {
            iconView = new ImageView(context);
            LayoutParams params = new LayoutParams(
                    DimenUtil.dpToPx(context, 22), DimenUtil.dpToPx(context,22));
            addView(iconView, params);
        }

        if (tipText == null) {
            tipText = new TextView(context);
            tipText.setGravity(Gravity.CENTER);
            tipText.setTextColor(Color.parseColor("#666666"));
            // The size is set in pixels after a dp conversion, so the system font scale does not
            // enlarge it.
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(context, 12));

            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 5dp left margin separates the caption from the icon.
            params.setMargins(DimenUtil.dpToPx(context, 5), 0, 0, 0);
            addView(tipText, params);
        }

        if (this.skinProvider != null) {
            Drawable icon = this.skinProvider
                    .getDrawable(PictureViewerSkinProvider.ImageResID.IDR_NAV_ITEM_LIST_LOADING);
            iconView.setBackgroundDrawable(icon);
        }

        // This detaches the icon added above, leaving only the caption in the row.
        clearIconAnimation();
    }
}
