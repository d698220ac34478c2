/*
 * Section header for the history list: a FrameLayout holding one title TextView styled as a
 * rounded badge. setTitle sets the text and applies all styling on every call, pinning the badge
 * to the bottom-left on a white background. The title can be shifted sideways by translationX =
 * titleOffset × a fraction.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.TextView;

import app.sysinfo.DimenUtil;

public class HistoryGroupView extends FrameLayout {
    private final TextView titleView;
    /**
     * Full horizontal shift in pixels, converted once at construction.
     */
    private final int titleOffset = DimenUtil.dp(33.0F);

    public HistoryGroupView(Context context) {
        super(context);

        titleView = new TextView(getContext());

        addView(titleView);
    }

    public String getText() {
        // The cast assumes the text was set as a plain String, as setTitle does.
        return (String) titleView.getText();
    }

    public void setTitle(String title) {
        TextView titleView = this.titleView;
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(R.dimen.history_group_title_text_size));
        titleView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        titleView.setTypeface(null, Typeface.BOLD);

        // -2 is WRAP_CONTENT, so the badge sizes itself to its text plus padding.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.leftMargin = (int) ResourceUtil.getDimension(R.dimen.history_group_title_left_margin);
        lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        titleView.setLayoutParams(lp);
        titleView.setPadding(DimenUtil.dp(7.0F), DimenUtil.dp(4.0F), DimenUtil.dp(7.0F), DimenUtil.dp(4.0F));
        // 8dp rounded corners with a gray fill, behind 7dp horizontal and 4dp vertical padding.
        titleView.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dp(8.0F), ResourceUtil.getColor("default_button_gray")));

        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
    }

    /**
     * Example: if dp(33) gives 99px, an animated value of 0.5 shifts the title by 49.5px. The
     * shift applies only while the title is visible, but the view is redrawn either way.
     */
    private void updateTitleOffsetFromAnimation(ValueAnimator valueAnimator) {
        float value = (Float) valueAnimator.getAnimatedValue();
        float offset = titleOffset * value;
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            titleView.setTranslationX(offset);
        }
        invalidate();
    }

    private void updateTitleOffset(float value) {
        // isRunningAnimation returns false, so this branch always applies the offset.
        if (!isRunningAnimation()) {
            float offset = titleOffset * value;
            if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
                titleView.setTranslationX(offset);
            }
            invalidate();
        }
    }

    private boolean isRunningAnimation() {
        return false;
    }

    private boolean isNormalMode() {
        return true;}

    private boolean isEditMode() {
        return false;}
}
