/*
 * A grid tips effect that shows a bold, shadowed title centred on a square area for two seconds
 * and then removes it. The parent receives an empty string, and this class shows the title in its
 * own TextView. onLayout uses the same square as the scan effects: side two thirds of the measured
 * width, centred vertically. The title is centred on that square, keeping the horizontal bounds
 * set by FrameLayout.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import app.scan.vmodel.ExtendedViewModelHub;

import app.sysinfo.DimenUtil;

public class TipsGeneralEffect extends GridTipsEffect {
    private LinearLayout titleLayout;

    public TipsGeneralEffect(@NonNull Context context, String title, ExtendedViewModelHub environment) {
        // An empty string goes to the parent, and the title text is shown by the TextView built
        // below.
        super(context, "", environment);

        // Lets onDraw run for this ViewGroup, which skips drawing by default.
        setWillNotDraw(false);

        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        int size = ResourceUtil.sDensityDpi;
        int margin = DimenUtil.dpToPx(20);
        // Margins of 20dp on each side keep a long title away from the screen edges.
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        titleLayout.setLayoutParams(layoutParams);
        {
            TextView textView = new TextView(context);
            textView.setText(title);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextColor(0xFFFFFFFF);
            textView.setGravity(Gravity.CENTER);
            textView.setShadowLayer(DimenUtil.dpToPx(2), 0, 0, ResourceUtil.getColorWithAlpha(0xFF000000, 0.3f));
            titleLayout.addView(textView);
        }
        addView(titleLayout);
        // After 2000 ms the title is removed; onLayout still calls layout on the detached
        // instance.
        postDelayed(() -> removeView(titleLayout), 2000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only delegates to the parent drawing.
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int scanSize = getMeasuredWidth() * 2 / 3;
        int y = (getMeasuredHeight() - scanSize) / 2;
        // Example: width 1080 and height 2000 give scanSize 720 and y 640, so the centre is at
        // 1000; a title 100 px tall gets top 950.
        int topTitle = y + scanSize / 2 - (titleLayout.getBottom() - titleLayout.getTop()) / 2;
        titleLayout.layout(titleLayout.getLeft(), topTitle, titleLayout.getRight(),
                topTitle + titleLayout.getBottom() - titleLayout.getTop());
    }
}
