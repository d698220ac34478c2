/*
 * Supplies an item width in pixels as the difference of 375 dp and 131 dp, with each value
 * converted separately.
 */
package com.alrivik.feature.player.subtitle.view;

import com.alrivik.ui.resource.ResourceUtil;

import kotlin.jvm.functions.Function0;

import app.sysinfo.DimenUtil;

public final class ItemWidthProvider implements Function0 {
    @Override
    public final Object invoke() {
        int i = MaxWidthRecycleView.DEFAULT_FLAGS;
        int i2 = ResourceUtil.sFlag;
        // If dpToPx scales by a density of 2, this is 750 minus 262, or 488.
        return DimenUtil.dpToPx(375.0f) - DimenUtil.dpToPx(131.0f);
    }
}
