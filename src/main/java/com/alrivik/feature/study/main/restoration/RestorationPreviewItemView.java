/*
 * Zoomable preview for the restoration result that fills its parent minus fixed margins. Its icon
 * and matrix-draw hooks are empty, so zooming and drawing trigger no overlay updates.
 */
package com.alrivik.feature.study.main.restoration;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.alrivik.feature.study.main.screenrecorder.ZoomablePreviewItemView;
import com.alrivik.ui.resource.ResourceUtil;

public class RestorationPreviewItemView extends ZoomablePreviewItemView {
    public RestorationPreviewItemView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams getItemLayoutParam() {
        // -1 is MATCH_PARENT for both sides, so the margins below set the inset: 14dp left and
        // right and 58dp top and bottom.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        int screenWidth = ResourceUtil.screenWidth;
        layoutParams.leftMargin = DimenUtil.dpToPx(14.0f);
        layoutParams.rightMargin = DimenUtil.dpToPx(14.0f);
        layoutParams.topMargin = DimenUtil.dpToPx(58.0f);
        layoutParams.bottomMargin = DimenUtil.dpToPx(58.0f);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        return layoutParams;
    }


    @Override
    public void hideIcons() {

    }

    @Override
    public void showIconsAfterZoom() {

    }

    @Override
    public void onDrawByMatrix() {

    }
}
