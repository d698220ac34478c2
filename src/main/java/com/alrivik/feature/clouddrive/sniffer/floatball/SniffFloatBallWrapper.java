/*
 * Wraps a SniffFloatBall with a count badge and a caller-supplied background. The 24dp ball is
 * centred, and a small red-styled TextView sits at the top-right corner. refreshAppearance
 * reapplies the badge colours, the ball content and the background, so a theme switch needs only
 * that one call. Setters pass count, badge visibility and ball style through to the child views.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.sysinfo.DimenUtil;

public class SniffFloatBallWrapper extends FrameLayout {
    private SniffFloatBall ball;
    private TextView countText;
    /**
     * Kept so refreshAppearance can set it again on each refresh, since this view has no other
     * source for the background.
     */
    private final Drawable background;

    public SniffFloatBallWrapper(@NonNull Context context, Drawable backgroundDrawable) {
        super(context);
        background = backgroundDrawable;
        ball = new SniffFloatBall(getContext());
        int resourceState = ResourceUtil.sResourceState;
        int ballSize = DimenUtil.dpToPx(24.0F);
        int ballHeight = DimenUtil.dpToPx(24.0F);
        LayoutParams params = new LayoutParams(ballSize, ballHeight);
        params.gravity = Gravity.CENTER;
        addView(ball, params);

        countText = new TextView(getContext());
        int countTextSize = DimenUtil.dpToPx(16.0F);
        // Height is fixed at 16dp and the minimum width is also 16dp, so "0" gives a square badge.
        // The width wraps content, so a count such as "128" widens the badge instead of clipping
        // it.
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, countTextSize);
        countText.setMinWidth(DimenUtil.dpToPx(16.0F));
        countText.setText("0");
        countText.setGravity(Gravity.CENTER);
        countParams.gravity = Gravity.TOP | Gravity.RIGHT;
        countParams.topMargin = countParams.rightMargin = DimenUtil.dpToPx(16.0F);
        addView(countText, countParams);

        refreshAppearance();
    }

    /**
     * Sizes are given in pixels converted from dp, so the system font scale does not enlarge the
     * badge. The colours are looked up again here, which is why theme changes must go through this
     * method.
     */
    public void refreshAppearance() {
        int resourceState = ResourceUtil.sResourceState;
        countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10.0F));
        countText.setTextColor(ResourceUtil.getColor("default_maintext_white"));
        countText.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(4.0F), ResourceUtil.getColor("default_warning")));

        ball.updateAnimation();

        setBackground(background);
    }

    public void show() {
        setVisibility(VISIBLE);
        ball.playAnimation();
    }

    public SniffFloatBall getBall() {
        return ball;
    }

    public TextView getCountText() {
        return countText;
    }

    /**
     * Both the ball and its inner animation view were fixed at 24dp, so both must be resized, or
     * the animation stays 24dp inside a larger ball. The casts hold because each was added to a
     * FrameLayout with FrameLayout params.
     */
    public void setBallSize(int size) {
        LayoutParams params = (LayoutParams) ball.getLayoutParams();
        params.width = size;
        params.height = size;
        ball.setLayoutParams(params);
        LottieAnimationViewEx animView = ball.getAnimView();
        LayoutParams animParams = (LayoutParams) animView.getLayoutParams();
        animParams.width = size;
        animParams.height = size;
        animView.setLayoutParams(animParams);
    }

    public void setCount(int count) {
        countText.setText(String.valueOf(count));
    }

    public void setCountTextVisibility(int visibility) {
        countText.setVisibility(visibility);
    }

    public void setFloatBallStyle(SniffFloatBall.BallStyle ballStyle) {
        ball.setFloatBallStyle(ballStyle);
    }

}
