/*
 * Shows a bold white hint centred in a camera tab effect for two seconds, then swaps it for a
 * StarView. The constructor builds the hint inside a vertical LinearLayout and schedules the swap
 * with postDelayed. onLayout moves that layout vertically on each layout pass. The camera enter
 * and exit hooks and onDraw only defer to the parent.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.ui.resource.ResourceUtil;

import com.alrivik.feature.study.main.tab.CameraTabContext;
import app.scan.vmodel.ExtendedViewModelHub;

import app.sysinfo.DimenUtil;

public class HealthEffect extends AbsFrameTabEffect {

    private LinearLayout contentLayout;

    public HealthEffect(@NonNull Context context, ExtendedViewModelHub tabHost) {
        super(context, tabHost);
        // A ViewGroup skips onDraw by default, so this flag is cleared to let onDraw run.
        setWillNotDraw(false);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // -2 is WRAP_CONTENT for both sides, so the layout takes the size of the text and the
        // gravity centres it horizontally.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setLayoutParams(params);

        TextView textView = new TextView(context);
        textView.setText(ResourceUtil.getString(R.string.HealthEffect_1bc26a8a));
        // The 20dp size is already turned into pixels here, so COMPLEX_UNIT_PX keeps setTextSize
        // from scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(20f));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(0xFFFFFFFF);
        textView.setGravity(Gravity.CENTER);
        textView.setShadowLayer(DimenUtil.dpToPx(2f), 0f, 0f, ResourceUtil.getColorWithAlpha(Color.BLACK, 0.3f));
        contentLayout.addView(textView);
        addView(contentLayout);
        //两秒后以星光效果替换提示文字
        postDelayed(() -> {
            removeView(contentLayout);
            addView(new StarView(context));
        }, 2000);

    }

    @Override
    public void onEnterCamera() {
        super.onEnterCamera();
    }

    @Override
    public void onExitCamera() {
        super.onExitCamera();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Takes a band whose height is two-thirds of the width and centres it vertically, then
        // centres contentLayout inside that band. For example, width 900 and height 1600 give
        // contentT 600 and paddingTop 500; a layout 60px tall gets offsetY 270, so its top is 770
        // and its bottom 830. Left and right stay as the parent pass set them.
        int contentT = getMeasuredWidth() * 2 / 3;
        int paddingTop = (getMeasuredHeight() - contentT) / 2;
        int offsetY = contentT / 2 - (contentLayout.getBottom() - contentLayout.getTop()) / 2;
        contentLayout.layout(contentLayout.getLeft(), paddingTop + offsetY, contentLayout.getRight(),
                contentLayout.getBottom() - contentLayout.getTop() + paddingTop + offsetY);
    }
}
