/*
 * A vertical loading indicator: a 48dp tinted icon above a text label, both centered horizontally,
 * with an animator that turns the icon from 0 to 360 degrees every 1500 ms. It finishes
 * construction hidden. The owner starts spinAnimator itself, as SelectorMultiStateWidget does, and
 * hide() or detaching from the window stops it.
 */
package com.uc.lamy.selector;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ResourceUtils;

public class SelectorLoadingWidget extends LinearLayout {

    /**
     * Package-visible so the owning widget can start it and check isRunning().
     */
    ValueAnimator spinAnimator;

    public SelectorLoadingWidget(Context context) {
        super(context);
        spinAnimator = ValueAnimator.ofFloat(0f, 360f);
        setOrientation(VERTICAL);

        final ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        Drawable drawable =
                ResourceUtils.getDrawableByName("selector_loading");
        // The tint is applied with SRC_ATOP, so the icon keeps its shape and takes this color. A
        // null drawable skips the tint, and the ImageView shows nothing.
        int color = ResourceUtils.getColorByName("panel_gray25");
        if (drawable != null) {
            drawable.setColorFilter(
                    new PorterDuffColorFilter(
                            color,
                            PorterDuff.Mode.SRC_ATOP));
        }
        imageView.setImageDrawable(drawable);
        // A double-brace anonymous LayoutParams subclass sets gravity and a 136dp top margin in
        // its initializer.
        addView(imageView, new LinearLayout.LayoutParams(
                ResourceUtils.dipToPx(48), ResourceUtils.dipToPx(48)) {{
            gravity = Gravity.CENTER_HORIZONTAL;
            topMargin = ResourceUtils.dipToPx(136);
        }});

        TextView loadingTxt = new TextView(getContext());
        loadingTxt.setIncludeFontPadding(false);
        loadingTxt.setTextColor(ResourceUtils.getColorByName("panel_gray25"));
        loadingTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        loadingTxt.setGravity(Gravity.CENTER);
        loadingTxt.setText("加载中");
        addView(loadingTxt, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT) {{
            topMargin = ResourceUtils.dipToPx(10);
            gravity = Gravity.CENTER_HORIZONTAL;
        }});

        spinAnimator.setDuration(1500);
        // Linear timing keeps the speed constant, so the repeated turns join without easing.
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Rotation is applied around the view's pivot, which defaults to its center.
                imageView.setRotation(value);
            }
        });
        // At 1500 ms per turn, 400000 repeats keep spinning for about 6.9 days.
        spinAnimator.setRepeatCount(400000);

        // Ends hidden, because a new view is VISIBLE: this sets GONE and cancels the
        // not-yet-started animator.
        hide();
    }

    public void hide() {
        // Only VISIBLE becomes GONE; an INVISIBLE widget keeps that state. The animator is
        // cancelled in every case.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
        spinAnimator.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator when detached, so its update listener no longer rotates a view that
        // is off screen.
        super.onDetachedFromWindow();
        hide();
    }
}
