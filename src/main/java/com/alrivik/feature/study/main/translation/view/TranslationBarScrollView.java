/*
 * Wraps a TranslationBottomBar in a transparent, horizontally scrolling container with its scroll
 * bar hidden. A bar wider than the space left for it can then be swiped sideways.
 */
package com.alrivik.feature.study.main.translation.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import app.sysinfo.DimenUtil;

public class TranslationBarScrollView extends HorizontalScrollView {
    public TranslationBarScrollView(Context context, TranslationBottomBar bottomBar) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, DimenUtil.dp(52));
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(bottomBar, params);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
