/*
 * Full-size overlay that centers a 44 dp Lottie loading animation, loaded from a bundled asset
 * path and set to repeat without end. The animation starts playing in the constructor, so
 * visibility alone decides whether it is seen; Preview switches it with showLoading and
 * hideLoading.
 */
package com.alrivik.feature.share.sharepreview.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

public class ShareLoadingView extends FrameLayout {

    private LottieAnimationViewEx lottieView;

    public ShareLoadingView(@NonNull Context context) {
        super(context);
        lottieView = new LottieAnimationViewEx(context);
        lottieView.setAnimation("lottie/brivanix_loading/data.json");
        lottieView.playAnimation();
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        int size = DimenUtil.dpToPx(44.0F);
        LayoutParams lp = new LayoutParams(size, size);
        lp.gravity = Gravity.CENTER;
        addView(lottieView, lp);
    }
}
