/*
 * Reacts to the magnifier. On dismissal it resets the display mode to 0 and ends any color pick in
 * progress. On each picked color it updates the picker, and for a caption color pick it first
 * applies the color's RGBA to the caption text.
 */
package com.veltatix.editor;

import com.veltatix.editor.utils.CaptionEventHelper;
import com.veltatix.editor.view.ImageMagnifyView;
import com.veltatix.engine.bean.EffectColor;

/**
 * Listener for image magnify view events.
 * Handles dismissal and color picking during magnification.
 */
class MagnifyListener implements ImageMagnifyView.EventListener2 {

    final PictureEditorPage page;

    MagnifyListener(PictureEditorPage page) {
        this.page = page;
    }

    @Override
    public void onDismiss() {
        page.magnifyView.setDisplayMode(0);
        // Both kinds of pick end the same way; with neither active, only the display mode is
        // reset.
        if (page.bottomHelper.isPickingCaptionColor()) {
            page.bottomHelper.finishColorPick();
        } else if (page.bottomHelper.isPickingColor()) {
            page.bottomHelper.finishColorPick();
        }
    }

    @Override
    public void onColorPicked(EffectColor color) {
        if (page.bottomHelper.isPickingCaptionColor()) {
            CaptionEventHelper captionHelper = page.captionHelper;
            captionHelper.setTextColor(color.r, color.g, color.b, color.a);
            page.bottomHelper.updatePickedColor(color);
        } else if (page.bottomHelper.isPickingColor()) {
            page.bottomHelper.updatePickedColor(color);
        }
    }
}
