/*
 * A full-size loading overlay that shows a looping Lottie animation on a rounded white card, a
 * message, and retry and complete buttons. It observes the holder's state LiveData, and every
 * emitted state goes through applyState. A null state hides the overlay, a positive duration
 * schedules a delayed show, and any other state shows it at once and updates the text and buttons.
 * Retry sends the current state to the secondary updates; complete hides the overlay and sends it
 * to the primary updates. The animation composition is loaded on the first show and starts playing
 * once it has loaded.
 */
package com.alrivik.feature.study.edit.result.split.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;

import app.study.progress.StudyProgressHolder;
import app.study.progress.RetryProgressState;

import click.SafeClickListener;

public class RetryProgressLoadingView extends FrameLayout  {

    private final TextView infoText;
    private final LottieAnimationViewEx lottieView;
    private final TextView retryButton;
    private final TextView completeButton;

    /**
     * The last state passed to applyState, or null; both button handlers post this value back to
     * the holder.
     */
    private RetryProgressState loadState;

    /**
     * Clickability is applied on each real show; hideView turns it off again.
     */
    private boolean clickable = true;
    /**
     * Becomes true once the composition has loaded, so later showView calls restart playback
     * directly instead of waiting for a load.
     */
    private boolean playPending;

    private final StudyProgressHolder viewModel;
    /**
     * Fixed Runnable instances, so ThreadManager.removeRunnable can cancel a pending delayed show
     * or hide by identity.
     */
    private final Runnable showTask;
    private final Runnable hideTask;

    private LottieTask<LottieComposition> lottieTask;
    private final LottieListener<LottieComposition> compositionListener;
    /**
     * Load failures are only logged; the composition listener never runs, so no animation plays.
     */
    private final LottieListener<Throwable> errorListener = throwable -> Log.e("lottie", " exception ~~~~~~ ", throwable);

    public RetryProgressLoadingView(@NonNull Context context, LifecycleOwner lifecycleOwner, StudyProgressHolder studyProgressModel) {
        super(context);

        this.viewModel = studyProgressModel;

        LayoutInflater.from(context).inflate(R.layout.retryable_loading_dialog_layout, this, true);
        infoText = findViewById(R.id.loading_info);
        lottieView = findViewById(R.id.loading_lottie_view);
        View lottieBackground = findViewById(R.id.loading_lottie);
        retryButton = findViewById(R.id.retry);
        completeButton = findViewById(R.id.complete);

        final int bgColor = ResourceUtil.backgroundColor;
        int bgRadius = DimenUtil.dp(12.0F);
        lottieBackground.setBackgroundDrawable(new RoundRectDrawable(bgRadius, Color.WHITE));
        lottieBackground.setElevation(ResourceUtil.dp(10.0F));

        // 设置lottie
        lottieView.setRepeatMode(ValueAnimator.RESTART);
        // The animation loops until hideView cancels it.
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        // View.post sets and starts the composition on the UI thread; playPending is already true
        // before that posted runnable runs.
        compositionListener = composition -> {
            playPending = true;
            Runnable r1 = () -> {lottieView.setComposition(composition);lottieView.playAnimation();};
            lottieView.post(r1);
        };

        // 设置retry按钮和complete按钮
        int rad = DimenUtil.dp(4.0F);
        int color = 0xFF0D53FF;
        retryButton.setBackgroundDrawable(ResourceUtil.roundRect(rad,rad,rad,rad, color));
        int rad2 = DimenUtil.dp(4.0F);
        int color2 = 0xFF0D53FF;
        completeButton.setBackgroundDrawable(ResourceUtil.roundRect(rad2,rad2,rad2,rad2, color2));
        // Both buttons start hidden; applyState makes them visible only for a state that is
        // loading and retryable.
        retryButton.setVisibility(GONE);
        completeButton.setVisibility(GONE);

        retryButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Retry passes the current state back without hiding the overlay.
                viewModel.getSecondaryUpdates().postValue(loadState);
            }
        });
        completeButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The overlay is hidden first; postValue then delivers the state to primary
                // observers asynchronously.
                hideView();
                viewModel.getPrimaryUpdates().postValue(loadState);
            }
        });

        // The observer is bound to lifecycleOwner, so states stop arriving once that lifecycle
        // ends.
        studyProgressModel.getStateData().observe(lifecycleOwner, state -> applyState(this, state));

        hideTask = () -> hideView();
        showTask = () -> showView();
    }

    /**
     * Every branch first removes both pending runnables, so only the latest state takes effect.
     * For example, a state with duration 500 posts showTask with that delay; if a null state
     * arrives before the delay ends, the pending show is removed and the overlay stays hidden.
     */
    public static void applyState(RetryProgressLoadingView rootView, RetryProgressState state) {
        rootView.loadState = state;
        Runnable hide = rootView.hideTask;
        Runnable show = rootView.showTask;
        if (state == null) {
            // hide loading
            ThreadManager.removeRunnable(hide);
            ThreadManager.removeRunnable(show);
            rootView.hideView();
        } else {
            // A positive duration only schedules showTask after getDuration(); it replaces any
            // earlier pending show or hide.
            if (state.getDuration() > 0) {
                // delay show loading
                ThreadManager.removeRunnable(show);
                ThreadManager.removeRunnable(hide);
                ThreadManager.postDelayed(2, show, state.getDuration());
            } else {
                ThreadManager.removeRunnable(hide);
                ThreadManager.removeRunnable(show);
                // showView does nothing when the overlay is already shown, so repeated immediate
                // states only refresh the message and buttons.
                rootView.showView();

                rootView.infoText.setText(state.getMessage());
                boolean isLoading = state.isLoading();
                TextView rButton = rootView.retryButton;
                TextView cButton = rootView.completeButton;
                if (isLoading) {
                    boolean isRetry = state.isRetryable();
                    if (!isRetry) {
                        rootView.hideView();
                    } else {
                        rButton.setVisibility(VISIBLE);
                        cButton.setVisibility(VISIBLE);
                    }
                } else {
                    // A state that is not loading hides both buttons.
                    cButton.setVisibility(View.GONE);
                    rButton.setVisibility(View.GONE);
                }
            }
        }
    }

    // 开过任务可控制，没有，就不管不顾
    private boolean shown;


    private void hideView() {
        if (!shown) return;
        shown = false;
        setClickable(false);
        setVisibility(GONE);
        // Stops the infinite loop while the overlay is hidden.
        lottieView.cancelAnimation();
    }

    private void showView() {
        if (shown) return;
        shown = true;
        setVisibility(VISIBLE);
        setClickable(clickable);

        // The load task is created once and kept in lottieTask, so later shows never load the
        // asset again.
        LottieTask<LottieComposition> task = lottieTask;
        LottieAnimationViewEx lottieAnimationView = lottieView;
        if (task == null) {
            // The image folder is set before the load starts, so the composition's images resolve
            // from it.
            lottieAnimationView.setImageAssetsFolder("lottie/camera_loading/images");
            task = LottieCompositionFactory.fromAsset(getContext(),"lottie/camera_loading/little.json");
            task.addListener(compositionListener);
            task.addFailureListener(errorListener);
            lottieTask = task;
        }
        // On the first show the composition has usually not loaded yet, and the listener starts
        // playback instead. After that, every show resumes playback here.
        if (playPending) {
            lottieAnimationView.playAnimation();
        }
    }
}
