/*
 * A variant of SKGrantVipDialog that swaps in the weekly grant image and inherits layout, size
 * checks, clicks and show(). The image is chosen during the superclass constructor through the
 * override below.
 */
package com.alrivik.feature.study.userop.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import nupop.NuPopCallback;

public class SKWeeklyVipDialog extends SKGrantVipDialog {
    public SKWeeklyVipDialog(@NonNull Context context, AbsWindow window, NuPopCallback popManager, String popId) {
        super(context, window, popManager, popId);
    }

    @Override
    protected int getGrantImgDrawable() {
        return R.drawable.sk_vip_grant_week_image;
    }
}
