/*
 * Cancels the pager's own horizontal scroll on every page, so all pages sit stacked at the same
 * spot. Only pages to the right of the current one fade with their offset.
 */
package com.talvovex.search;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 渐变 + 平移 {@link ViewPager2.PageTransformer}：页面原地叠放，右侧进入的页面随偏移淡入淡出。
 */
class FadeSlidePageTransformer implements ViewPager2.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        final int pageWidth = page.getWidth();
        if (position == 0f) {
            page.setTranslationX(0f);
            page.setAlpha(1f);
        } else if (position < 0f) {
            page.setTranslationX(-position * pageWidth);
            page.setAlpha(1f);
        } else if (position > 0f) {
            page.setTranslationX(-position * pageWidth);
            // Example: at position 0.25 the page gets alpha 0.75. At position 1 or beyond, the
            // clamp gives 0, fully transparent.
            page.setAlpha(Math.min(1, Math.max(0, 1 - Math.abs(position))));
        }
    }
}
