/*
 * Shows a centered Lottie animation above a bold loading caption on a transparent background. The
 * constructor starts loading the animation from the app assets. When the composition arrives,
 * successListener puts it on the view, marks it loaded and starts playback. A load failure is only
 * logged. Once playing, the animation restarts from the beginning without end.
 */
package com.alrivik.feature.m3u8tomp4.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.sysinfo.DimenUtil;

public class M3U8LoadingView extends FrameLayout {


    private final LottieAnimationViewEx animationView;
    /**
     * Holds the asset load task that both the success and the failure listener are attached to.
     */
    private LottieTask<LottieComposition> loadTask;

    private final LottieListener<Throwable> errorListener = e -> Log.e("lottie", " exception ~~~~~~ ", e);
    private boolean loaded = false;

    public M3U8LoadingView(@NonNull Context context) {
        super(context);
        animationView = new LottieAnimationViewEx(context);
        animationView.setRepeatMode(ValueAnimator.RESTART);
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        final TextView title = new TextView(context);
        title.setText(R.string.m3u8_video_loading);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTypeface(Typeface.DEFAULT_BOLD);

        LinearLayout lay = new LinearLayout(context);
        lay.setOrientation(LinearLayout.VERTICAL);
        int width = DimenUtil.dpToPx(34);
        int height = DimenUtil.dpToPx(24);
        // The animation gets a fixed 34x24dp box, and the caption sits 26dp below it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        lp2.topMargin = DimenUtil.dpToPx(26);

        lay.addView(animationView, lp);
        lay.addView(title, lp2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(lay, layoutParams);
        title.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        this.setBackgroundColor(Color.TRANSPARENT);

        // successListener is declared below the constructor, but it is a field initializer, so it
        // is assigned before the constructor body runs and is non-null here.
        if (loadTask == null) {
            loadTask = LottieCompositionFactory.fromAsset(getContext(), "lottie/loading/data.json");
            loadTask.addListener(successListener);
            loadTask.addFailureListener(errorListener);
        }

        if (loaded) {
            animationView.playAnimation();
        }
    }

    /**
     * This is a raw LottieListener, so the result arrives as an Object and must be cast back to
     * LottieComposition before it is set.
     */
    private final LottieListener<LottieComposition> successListener = new LottieListener() {
        @Override
        public void onResult(Object o) {
            animationView.setComposition(((LottieComposition) o));
            loaded = true;
            animationView.playAnimation();
        }
    };
}
