/*
 * Shows a static speaker icon, and while speaking swaps it for a looping Lottie animation loaded
 * from assets. startAnimation starts the asset load once and shows the animation view. The first
 * time, playback begins when CompositionListener posts a SpeakerPlayRunnable after loading; later
 * calls play at once because animationReady is set. stopAnimation restores the icon and cancels
 * playback, and speaking tells a late-arriving composition whether to start.
 */
package com.alrivik.feature.study.main.rttranslation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.bririlin.browser.R;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

public class SpeakerView extends FrameLayout {
    /**
     * Set once the composition loads and never cleared, so later starts play directly.
     */
    private boolean animationReady;
    private LottieAnimationViewEx animationView;
    private final LottieListener<Throwable> errorListener = th -> logLoadError(th);
    /**
     * Created on the first startAnimation and kept, so every later call reuses the same load task
     * whatever its outcome.
     */
    private LottieTask<LottieComposition> loadTask;
    private final LottieListener<LottieComposition> resultListener = new CompositionListener();
    private boolean speaking;
    private ImageView staticIcon;

    public SpeakerView(@NonNull Context context) {
        this(context, null);
    }

    static boolean isSpeaking(SpeakerView speakerView) {
        return speakerView.speaking;
    }

    static LottieAnimationViewEx getAnimationView(SpeakerView speakerView) {
        return speakerView.animationView;
    }

    private static void logLoadError(Throwable th) {
        Log.e("lottie", " exception ~~~~~~ ", th);
    }

    public SpeakerView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        LottieAnimationViewEx lottieAnimationViewEx = new LottieAnimationViewEx(getContext());
        this.animationView = lottieAnimationViewEx;
        // RESTART mode with infinite repeats (-1) keeps the animation looping until it is
        // cancelled; it starts GONE so only the icon shows.
        lottieAnimationViewEx.setRepeatMode(1);
        this.animationView.setRepeatCount(-1);
        this.animationView.setVisibility(8);
        addView(this.animationView, new FrameLayout.LayoutParams(-1, -1));
        this.staticIcon = new ImageView(getContext());
        this.staticIcon.setImageResource(R.drawable.rt_search_word_voice_icon);
        addView(this.staticIcon, new FrameLayout.LayoutParams(-1, -1));
    }

    public void startAnimation() {
        this.speaking = true;
        if (this.loadTask == null) {
            this.animationView.setImageAssetsFolder("lottie/speaker/images");
            LottieTask<LottieComposition> task = LottieCompositionFactory.fromAsset(getContext(), "lottie/speaker/data.json");
            this.loadTask = task;
            task.addListener(this.resultListener);
            this.loadTask.addFailureListener(this.errorListener);
        }
        // Shown even before the composition loads; it stays blank until SpeakerPlayRunnable sets
        // it.
        this.animationView.setVisibility(0);
        this.staticIcon.setVisibility(8);
        if (this.animationReady) {
            this.animationView.playAnimation();
        }
    }

    public void stopAnimation() {
        this.speaking = false;
        this.animationView.setVisibility(8);
        this.staticIcon.setVisibility(0);
        // The composition stays on the view, so the next start only needs playAnimation.
        this.animationView.cancelAnimation();
    }

    final class CompositionListener implements LottieListener<LottieComposition> {
        SpeakerView getSpeakerView() {
            return SpeakerView.this;
        }

        @Override
        public void onResult(LottieComposition lottieComposition) {
            Log.e("lottie", "onResult");
            animationReady = true;
            // Posted rather than applied directly; the runnable checks speaking again before it
            // plays.
            animationView.post(new SpeakerPlayRunnable(this, lottieComposition));
        }
    }
}
