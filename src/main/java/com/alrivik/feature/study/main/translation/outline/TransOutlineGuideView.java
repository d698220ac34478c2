/*
 * Full-screen guide overlay over a black background at 0.8 alpha. A looping Lottie animation, a
 * title, a dimmer subtitle and an outlined dismiss button are stacked down the center. Every
 * child's top margin counts from one base offset from getBasicTopMargin, so the whole group moves
 * together. Tapping the button only hides the overlay.
 */
package com.alrivik.feature.study.main.translation.outline;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.sysinfo.DimenUtil;
import app.sysinfo.ScreenUtil;

public class TransOutlineGuideView extends FrameLayout {

    private LottieAnimationViewEx animationView;
    private TextView dismissButton;

    public TransOutlineGuideView(@NonNull Context context) {
        super(context);
        int top;

        top = getBasicTopMargin();
        animationView = new LottieAnimationViewEx(context);
        animationView.setAnimation("lottie/trans_outline_guide/data.json");
        animationView.setImageAssetsFolder("lottie/trans_outline_guide/images");
        // INFINITE repeat makes the guide animation loop rather than stop after one pass.
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.playAnimation();
        LayoutParams layoutParams1 = new LayoutParams(DimenUtil.dp(140), DimenUtil.dp(140));
        layoutParams1.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams1.topMargin = top;
        addView(animationView, layoutParams1);

        TextView tv = new TextView(context);
        tv.setText(ResourceUtil.getString(R.string.TransOutlineGuideView_35e97472));
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Offsets of 144, 172 and 242 past the base put the title just under the 140-tall
        // animation, the subtitle under the title, and the button last.
        params.topMargin = top + DimenUtil.dp(144);
        addView(tv, params);

        TextView tv2 = new TextView(context);
        tv2.setText(ResourceUtil.getString(R.string.TransOutlineGuideView_d0a13669));
        tv2.setTextSize(14);
        tv2.setTextColor(ColorUtil.withAlpha(0.6f, Color.WHITE));
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = top + DimenUtil.dp(172);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(tv2, params);

        dismissButton = new TextView(context);
        dismissButton.setText(ResourceUtil.getString(R.string.TransOutlineGuideView_784f7ffe));
        dismissButton.setBackground(ResourceUtil.createStrokedBackground(
                Color.WHITE,
                DimenUtil.dp(2),
                0,
                0,
                DimenUtil.dp(12)
        ));
        params = new LayoutParams(DimenUtil.dp(106), DimenUtil.dp(46));
        dismissButton.setGravity(Gravity.CENTER);
        dismissButton.setTextColor(Color.WHITE);
        dismissButton.setTextSize(14);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.topMargin = top + DimenUtil.dp(242);
        addView(dismissButton, params);

        // Sets only this overlay to GONE; it stays attached to its parent.
        dismissButton.setOnClickListener(v -> {
            setVisibility(GONE);
        });

        setBackgroundColor(ColorUtil.withAlpha(0.8f, 0xff000000));
    }

    /**
     * Screens at least DimenUtil.dp(752) tall use a fixed DimenUtil.dp(232) offset. Shorter ones
     * center a block of DimenUtil.dp(288), which equals the button's offset 242 plus its height
     * 46, the bottom of the stack. A screen shorter than the block gets 0 rather than a negative
     * margin. Example: screen 1500 and block 864 give (1500 − 864) / 2 = 318.
     */
    private int getBasicTopMargin() {
        int top;
        if (ScreenUtil.getScreenHeight() >= DimenUtil.dp(752)) {
            top = DimenUtil.dp(232);
        } else {
            int contentHeight = DimenUtil.dp(288);
            int remainHeight = ScreenUtil.getScreenHeight() - contentHeight;
            if (remainHeight > 0) {
                top = remainHeight / 2;
            } else {
                top = 0;
            }
        }
        return top;
    }
}
