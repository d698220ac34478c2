package com.alrivik.feature.study.result.study.correct.homework.bgview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import viewutil.ViewUtils;

/**
 * Frame layout that can pop a short text tip over a point of its content (the page sends the tip text and how long it
 * stays); one tip is shown at a time.
 */
public class CorrectPopTipsFrameLayout extends FrameLayout {

    public static final int ZERO_VALUE = 0;

    private TextView tipView;

    private final Runnable hideTip = new Runnable() {
        @Override
        public void run() {
            hideTip();
        }
    };

    public CorrectPopTipsFrameLayout(Context context) {
        super(context);
    }

    /**
     * Shows message centred above (x, y), in this layout's coordinates; with a positive delay (ms) the tip hides by
     * itself after it, otherwise it stays until the next tip.
     */
    public void showTip(String message, int x, int y, long delay) {
        removeCallbacks(hideTip);
        if (tipView == null) {
            tipView = createTipView();
        }
        ViewUtils.removeFromParent(tipView);
        tipView.setText(message);
        tipView.measure(MeasureSpec.makeMeasureSpec(getWidth() > 0 ? getWidth() : Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = tipView.getMeasuredWidth();
        int height = tipView.getMeasuredHeight();
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int left = x - width / 2;
        if (getWidth() > 0) {
            left = Math.min(left, getWidth() - width);
        }
        lp.leftMargin = Math.max(ZERO_VALUE, left);
        lp.topMargin = Math.max(ZERO_VALUE, y - height);
        addView(tipView, lp);
        if (delay > ZERO_VALUE) {
            postDelayed(hideTip, delay);
        }
    }

    public void hideTip() {
        removeCallbacks(hideTip);
        if (tipView != null) {
            ViewUtils.removeFromParent(tipView);
        }
    }

    private TextView createTipView() {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(13);
        view.setGravity(Gravity.CENTER);
        int padding = ViewUtils.dpToPx(8);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(ViewUtils.dpToPx(6));
        view.setBackground(background);
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        return view;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideTip);
        super.onDetachedFromWindow();
    }
}
