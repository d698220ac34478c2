/*
 * Gives a view a rounded-rectangle outline with a 16dp radius, whose bottom extends 16dp past the
 * view's height. When the view is clipped to this outline, only its top two corners appear
 * rounded.
 */
package com.alrivik.feature.searchpage.ubox;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.sysinfo.DimenUtil;

import com.alrivik.ui.resource.ResourceUtil;

class RoundRectOutlineProvider extends ViewOutlineProvider {
    RoundRectOutlineProvider(AiToolUBoxView view) {
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // touches ResourceUtil before the dimension conversion
        int dpBase = ResourceUtil.dpBase;
        float r = DimenUtil.dpToPx(16);
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + (int) r, r);
    }
}
