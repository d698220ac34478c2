package com.alrivik.feature.navigation.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieDrawable;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** An AI tool on the grid (type 6): a site cell that can play a downloaded Lottie animation over its icon. */
public class AiToolWidget extends NavigationWidget {
    private LottieAnimationViewEx lottieView;
    private boolean lottiePlaying;

    public AiToolWidget(Context context, WidgetActionListener host, WidgetInfo info) {
        super(context, host, info);
    }

    /**
     * Plays the animation at jsonPath (a file) repeatCount more times; keepEndFrame leaves the last
     * frame over the icon, else the icon shows again at the end. imagePath is the same download
     * (the animation carries its images).
     */
    public void playLottie(String jsonPath, String imagePath, int repeatCount, final boolean keepEndFrame) {
        if (jsonPath == null || !new File(jsonPath).isFile()) {
            return;
        }
        stopLottie();
        try (InputStream in = new FileInputStream(jsonPath)) {
            lottieView = new LottieAnimationViewEx(getContext());
            lottieView.setAnimation(in, jsonPath);
        } catch (IOException e) {
            lottieView = null;
            return;
        }
        lottieView.setRepeatCount(repeatCount < 0 ? LottieDrawable.INFINITE : repeatCount);
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                lottiePlaying = false;
                if (!keepEndFrame) {
                    stopLottie();
                }
            }
        });
        iconBgView.addView(lottieView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        iconView.setVisibility(INVISIBLE);
        lottiePlaying = true;
        lottieView.playAnimation();
    }

    public boolean isLottiePlaying() {
        return lottiePlaying;
    }

    public void stopLottie() {
        lottiePlaying = false;
        if (lottieView != null) {
            lottieView.cancelAnimation();
            iconBgView.removeView(lottieView);
            lottieView = null;
        }
        iconView.setVisibility(VISIBLE);
    }

    /** A recycled cell shows another tool: any animation of the old one goes. */
    public void reset() {
        stopLottie();
        clearContent();
        resetState();
    }
}
