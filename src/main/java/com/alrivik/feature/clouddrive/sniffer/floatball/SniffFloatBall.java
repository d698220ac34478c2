/*
 * Round sniff icon whose content follows a BallStyle: Download and SaveTo each load their own
 * Lottie asset, while Search shows a still drawable. The view is a 24dp animation centred in this
 * frame. setFloatBallStyle stores the style and rebuilds the content at once, and playAnimation
 * replays only the animated styles.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cms.PelreTo;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.sysinfo.DimenUtil;

public class SniffFloatBall extends FrameLayout {

    public enum BallStyle {Download, SaveTo, Search}
    private BallStyle ballStyle = BallStyle.Download;
    private LottieAnimationViewEx animView;

    public SniffFloatBall(@NonNull Context context) {
        super(context);
        animView = new LottieAnimationViewEx(getContext());
        animView.loop(true);
        int resourceState = ResourceUtil.sResourceState;
        int ballSize = DimenUtil.dpToPx(24.0F);
        LayoutParams params = new LayoutParams(ballSize, ballSize);
        params.gravity = Gravity.CENTER;
        addView(animView, params);
        updateAnimation();
    }

    public void updateAnimation() {
        switch (ballStyle) {
            case Download:
                animView.setAnimation("lottie/sniff/tip/data.json");
                // The count is reset to 0 when a style is applied; playAnimation later replaces it
                // with the configured repeat count.
                animView.setRepeatCount(0);
                animView.playAnimation();
                break;
            case SaveTo:
                animView.setAnimation("lottie/sniff/save/data.json");
                animView.setImageAssetsFolder("lottie/sniff/save/images");
                animView.setRepeatCount(0);
                animView.playAnimation();
                break;
            case Search:
                // Any running Lottie animation is stopped before the still image goes in, and
                // playAnimation leaves this style untouched.
                animView.cancelAnimation();
                animView.setImageDrawable(ResourceUtil.getDrawable("video_sniff_search.png"));
                break;
        }
    }

    public void playAnimation() {
        if (ballStyle == BallStyle.SaveTo || ballStyle == BallStyle.Download) {
            // The repeat count comes from PelreTo.getInt for this key, with 3 passed along. Search
            // skips the branch because its view holds a still image.
            animView.setRepeatCount(PelreTo.getInt("sniff_float_ball_anim_repeat_count", 3));
            animView.playAnimation();
        }
    }

    public LottieAnimationViewEx getAnimView() {
        return animView;
    }

    public void setFloatBallStyle(BallStyle ballStyle) {
        this.ballStyle = ballStyle;
        updateAnimation();
    }

}
