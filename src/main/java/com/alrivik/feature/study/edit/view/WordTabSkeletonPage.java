/*
 * Inflates its layout and, as soon as it is constructed, plays a looping animation from an asset,
 * sized from the screen width.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.sysinfo.DimenUtil;

public class WordTabSkeletonPage extends FrameLayout {
    private LottieAnimationViewEx lottieView;

    public WordTabSkeletonPage(@NonNull Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.word_tab_skeleton_page, this, true);
        lottieView = findViewById(R.id.lottie_view);
        // Width is the screen width minus 80dp and height a third of it: on a 1080px screen at 3x
        // density, 1080 - 240 = 840 by 280px.
        int width = ScreenMetrics.INSTANCE.getScreenWidth() - DimenUtil.dp2px(80.0F);
        lottieView.getLayoutParams().width = width;
        lottieView.getLayoutParams().height = (int) (width / 3f);
        lottieView.setRepeatMode(1);
        lottieView.setRepeatCount(-1);
        lottieView.setAnimation("lottie/camera/wordtab/data.json");
        lottieView.loop(true);
        lottieView.playAnimation();
    }
}
