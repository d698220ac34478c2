package com.uc.picturemode.pictureviewer.ui;

import android.view.View;

/**
 * Page effect of the gallery navigator: scales a page about its centre. progress is the share of
 * the page already passed (0..1); the navigator grows the page with it through the scale it gives.
 */
public class CoverFlowEffect {

    public void apply(View page, float scale, float progress) {
        if (page == null) {
            return;
        }
        page.setPivotX(page.getWidth() / 2.0f);
        page.setPivotY(page.getHeight() / 2.0f);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
