/*
 * Shows a centred countdown image animation over the camera view and hides itself when a matching
 * timer ends. startCountDown builds the frames and restarts the timer, and cancelCountDown stops
 * both. applyBarMargins keeps the view between the top and bottom bars.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.keyboard.StatusBarHelper;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.scan.step.ScanStepClipListener;

import java.util.Map;

public class CountDownView extends FrameLayout implements ScanStepClipListener {

    @Override
    public void onBarMarginsApplied(Map viewParams) {

    }

    @Override
    public void applyBarMargins(Map<Object, Integer> viewParams) {
        // Top is TOP_BAR_MARGIN plus the status bar height. Bottom is the sum of the bottom bar,
        // tab bar and sub-tab bar margins; for example 100 + 50 + 40 gives 190 px.
        int topMargin = viewParams.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();
        int bottomMargin = viewParams.get("BOTTOM_BAR_MARGIN") + viewParams.get("TAB_BAR_MARGIN") + viewParams.get(
                "SUB_TAB_BAR_MARGIN");
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Layout params are only set again when a margin has changed, which avoids needless layout
        // requests.
        if (lp.topMargin != topMargin || lp.bottomMargin != bottomMargin) {
            lp.topMargin = topMargin;
            lp.bottomMargin = bottomMargin;
            setLayoutParams(lp);
        }
    }

    private CountDownTimer timer;

    public CountDownView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        image = new ImageView(getContext());
        // The image is as wide as the dd84 dimension, wraps its height and is centred.
        LayoutParams lp = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.dd84), -2);
        lp.gravity = Gravity.CENTER;
        addView(image, lp);
        // The empty click listener makes the view clickable, so taps are consumed and do not reach
        // views beneath it.
        setOnClickListener(v -> {

        });
    }

    public void startCountDown(int second) {
        setVisibility(VISIBLE);
        AnimationDrawable animation = new AnimationDrawable();
        // As a one-shot animation it stops on its last frame instead of looping.
        animation.setOneShot(true);
        // Above 3 seconds, frames 6, 5 and 4 are added before 3, 2 and 1, at one second each. With
        // 6 the animation and the timer both last 6 s. With 5 the animation still runs 6 frames,
        // but the view hides after 5 s.
        if (second > 3) {
            animation.addFrame(ResourceUtil.getDrawable("icon_countdown_6.png"), 1000);
            animation.addFrame(ResourceUtil.getDrawable("icon_countdown_5.png"), 1000);
            animation.addFrame(ResourceUtil.getDrawable("icon_countdown_4.png"), 1000);
        }
        animation.addFrame(ResourceUtil.getDrawable("icon_countdown_3.png"), 1000);
        animation.addFrame(ResourceUtil.getDrawable("icon_countdown_2.png"), 1000);
        animation.addFrame(ResourceUtil.getDrawable("icon_countdown_1.png"), 1000);
        image.setImageDrawable(animation);
        animation.start();
        // Cancelling the earlier timer stops its onFinish from hiding a newly started countdown.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                setVisibility(GONE);
            }
        };
        timer.start();
    }

    /**
     * Clears the image and cancels the timer, so no later onFinish runs, then hides the view.
     */
    public void cancelCountDown() {
        image.setImageDrawable(null);
        if (timer != null) {
            timer.cancel();
        }
        setVisibility(GONE);
    }

    private ImageView image;
}
