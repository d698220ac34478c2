/*
 * Handles the style page's colour multi-select events. Picker open and close go to the caption
 * panel's listener as visibility changes, and picked values go to the style page's adjust handler.
 * A palette click builds one ColorPanelLayout per style page, then shows it again in a new bottom
 * dialog on each click. Each path casts owner.listener to CaptionAdjustHandler.
 */
package com.veltatix.editor.caption.view;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.veltatix.editor.common.view.colorpick.ColorMultiSelectLayout;
import com.veltatix.editor.common.view.colorpick.ColorPanelLayout;
import com.bririlin.browser.R;

class ColorSelectListener implements ColorMultiSelectLayout.ColorPickerListener {
    final CaptionStyleFragment owner;

    ColorSelectListener(CaptionStyleFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPickerToggled(boolean isOpen) {
        // Goes through the adjust handler's panel field to reach the CaptionFragment listener;
        // skipped when either listener is unset.
        if (owner.listener != null) {
            CaptionFragment captionFragment = ((CaptionAdjustHandler) owner.listener).panel;
            if (captionFragment.listener != null) {
                captionFragment.listener.onVisibilityChanged(isOpen);
            }
        }
    }

    @Override
    public void onPaletteClicked() {
        // The panel and its listener are created once and kept on the owner, which is why the
        // dismiss listener must detach the panel.
        if (owner.colorPanelLayout == null) {
            owner.colorPanelLayout = new ColorPanelLayout(owner.getContext());
            if (owner.colorListener == null) {
                owner.colorListener = owner.new ColorListener();
            }
            owner.colorPanelLayout.setOnEventChangedListener(owner.colorListener);
        }

        // Closes the inline colour selector before the palette dialog appears.
        CaptionStyleFragment.dismissColorSelect(owner);

        AlertDialog builder = new AlertDialog.Builder(owner.getContext()).create();
        ColorPanelLayout root = owner.colorPanelLayout;
        Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(300);
        animation.setFillAfter(false);
        // AlertDialog builds its own content when first shown, so the panel is set after show() to
        // take its place.
        builder.show();
        builder.setContentView(root);
        builder.setCanceledOnTouchOutside(true);
        builder.setOnDismissListener(new ColorDialogDismissListener(owner, builder));

        WindowManager.LayoutParams params = builder.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Replaces all window flags with FLAG_DIM_BEHIND; with dimAmount 0 the content behind
        // stays undimmed.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        builder.getWindow().setGravity(Gravity.BOTTOM);
        params.dimAmount = 0f;
        builder.getWindow().setAttributes(params);
        builder.getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        builder.getWindow().setWindowAnimations(R.style.fx_dlg_style);
    }

    @Override
    public void onColorPicked(float strokeWidth, float opacity, float includeUnusedParam, float angle, boolean useStrokeWidth) {
        if (owner.listener != null) {
            ((CaptionAdjustHandler) owner.listener).onColorChanged(opacity, includeUnusedParam, angle, strokeWidth);
        }
    }
}
