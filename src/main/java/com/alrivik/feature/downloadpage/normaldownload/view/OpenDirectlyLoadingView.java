/*
 * Centered loading card shown while a document opens: a looping Lottie animation above an
 * opening-text label inside a 162 by 120 dp rounded box. The constructor builds the views, then
 * starts loading the animation from the lottie/loading/data.json asset. The success listener
 * installs the composition, marks it ready and starts playback. The failure listener only logs,
 * leaving the animation unplayed beside the text.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

/**
 * 文档打开时的loading效果
 */
public class OpenDirectlyLoadingView extends FrameLayout {

    private final LottieAnimationViewEx lottieView;
    private final TextView tipView;
    private final FrameLayout container;

    public OpenDirectlyLoadingView(@NonNull Context context) {
        super(context);
        lottieView = new LottieAnimationViewEx(context);
        // Repeat mode 1 is RESTART and count -1 is INFINITE, so the animation loops from its
        // start.
        lottieView.setRepeatMode(1);
        lottieView.setRepeatCount(-1);
        tipView = new TextView(context);
        container = new FrameLayout(context);
        int densityDpi = ResourceUtil.sDensityDpi;
        FrameLayout.LayoutParams params = new LayoutParams(DimenUtil.dpToPx(162.0f), DimenUtil.dpToPx(120.0f));
        params.gravity = Gravity.CENTER;
        addView(container, params);
        tipView.setText(R.string.download_document_opening);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lottieViewParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(30), DimenUtil.dpToPx(20));
        // Vertical stack for the 120 dp box: 30 dp top margin, 20 dp animation, 16 dp gap and 20
        // dp text, 86 dp in all, centered in the container.
        lottieViewParams.topMargin = DimenUtil.dpToPx(30);
        lottieViewParams.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(20));
        textViewParams.gravity = Gravity.CENTER;
        textViewParams.topMargin = DimenUtil.dpToPx(16);
        linearLayout.addView(lottieView, lottieViewParams);
        linearLayout.addView(tipView, textViewParams);

        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        container.addView(linearLayout, linearLayoutParams);

        tipView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        int radius = DimenUtil.dpToPx(24);
        container.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("background_color")));

        // compositionTask has no initializer, so it is null here and the load starts for every new
        // view.
        if (compositionTask == null) {
            compositionTask = LottieCompositionFactory.fromAsset(getContext(), "lottie/loading/data.json");
            compositionTask.addListener(successListener);
            compositionTask.addFailureListener(failureListener);
        }
        // Plays here only if the success listener has already set compositionReady by this point;
        // otherwise playback waits for that listener.
        if (compositionReady) {
            lottieView.playAnimation();
        }
    }

    /**
     * These field initializers run before the constructor body, so both listeners already exist
     * when they are registered above.
     */
    private LottieTask<LottieComposition> compositionTask;

    private final LottieListener<Throwable> failureListener = throwable -> Log.e("lottie", " exception ~~~~~~ ", throwable);
    private boolean compositionReady = false;

    private final LottieListener<LottieComposition> successListener = new LottieListener<LottieComposition>() {
        @Override
        public void onResult(LottieComposition composition) {
            // The composition must be set before playAnimation, or there would be nothing to play.
            lottieView.setComposition(composition);
            compositionReady = true;
            lottieView.playAnimation();
        }
    };
}
