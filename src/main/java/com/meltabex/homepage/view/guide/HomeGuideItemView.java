/*
 * A bordered card that shows a looping Lottie animation above a title, a content line and a
 * button. setData sets the texts, loads the animation from an asset or a file on a background
 * thread, then on the main thread installs the composition and marks it loaded.
 * updateAnimationState decides playback from three facts: whether the composition is loaded,
 * visibleOnScreen, and getVisibility(). Detaching cancels the animation and flags a reload, which
 * onAttachedToWindow performs with the stored data item.
 */
package com.meltabex.homepage.view.guide;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.meltabex.homepage.model.navi.SourceType;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.userop.CheckInStatistics;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Objects;
import java.util.zip.ZipInputStream;

import app.context2.AppContextHolder;
import app.context2.ScreenInfo;
import app.sysinfo.DimenUtil;
import app.support.MainThreadExecutor;

public class HomeGuideItemView extends FrameLayout {

    private LottieAnimationViewEx animationView;
    private TextView titleView;
    private TextView contentView;
    private TextView buttonView;

    /**
     * Last on-screen result from updateVisibility; only a change in it calls updateAnimationState.
     */
    private boolean visibleOnScreen;
    /**
     * Becomes true after the first successful load and is never cleared, even on detach.
     */
    private boolean compositionLoaded;
    /**
     * Ensures the show statistic is sent at most once per view instance.
     */
    private boolean animStarted = false;

    private SKGuideDataItem dataItem;

    /**
     * Last value passed to onVisibilityChanged, which may come from an ancestor's change, so it
     * can differ from getVisibility().
     */
    private int visibility = View.VISIBLE;
    /**
     * Set on detach so that the next attach runs setData again with the stored item.
     */
    private boolean pendingAttach;

    public HomeGuideItemView(@NonNull Context context) {
        super(context);
        int resourceConfig = ResourceUtil.config;
        setBackground(ResourceUtil.createBorderDrawable(ColorUtil.withAlpha(0.04f, Color.BLACK), DimenUtil.dpToPx(1), Color.TRANSPARENT, DimenUtil.dpToPx(4)));
        animationView = new LottieAnimationViewEx(context);
        // w:h = 335:168
        int graphHeight = (ScreenInfo.displayMetrics.widthPixels - DimenUtil.dpToPx(40f)) * 168 / 335;
        LayoutParams animParams = new LayoutParams(LayoutParams.MATCH_PARENT, graphHeight);
        animParams.gravity = Gravity.TOP;
        addView(animationView, animParams);

        titleView = new TextView(context);
        titleView.setTextColor(ColorUtil.withAlpha(0.86f, Color.BLACK));
        titleView.setTextSize(16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        titleParams.leftMargin = DimenUtil.dpToPx(16f);
        // The title sits 38 dp above the bottom and the content 16 dp, so the title stacks above
        // the content on the left.
        titleParams.bottomMargin = DimenUtil.dpToPx(38f);
        addView(titleView, titleParams);

        contentView = new TextView(context);
        contentView.setTextColor(ColorUtil.withAlpha(0.4f, Color.BLACK));
        contentView.setTextSize(12);
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        contentParams.leftMargin = DimenUtil.dpToPx(16f);
        contentParams.bottomMargin = DimenUtil.dpToPx(16f);
        addView(contentView, contentParams);

        buttonView = new TextView(context);
        final int r = DimenUtil.dpToPx(4);
        buttonView.setBackground(ResourceUtil.createRoundRectDrawable(r, r, r, r, 0xFF0053FF));
        buttonView.setTextSize(14);
        buttonView.setTextColor(Color.WHITE);
        buttonView.setGravity(Gravity.CENTER);
        LayoutParams buttonParams = new LayoutParams(DimenUtil.dpToPx(134f), DimenUtil.dpToPx(34f));
        buttonParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        buttonParams.rightMargin = DimenUtil.dpToPx(16f);
        buttonParams.bottomMargin = DimenUtil.dpToPx(18f);
        addView(buttonView, buttonParams);

        toString();
    }

    /**
     * Does nothing until a composition is loaded. It plays only when the card is on screen,
     * VISIBLE and not already playing; otherwise it pauses a running animation. The first play
     * also sends the sample-show statistic on a worker thread.
     */
    private void updateAnimationState() {
        if (!compositionLoaded) {
            return;
        }
        if (visibleOnScreen && getVisibility() == VISIBLE) {
            if (animationView.isAnimating()) {
                return;
            }
            animationView.playAnimation();
            if (!animStarted) {
                animStarted = true;
                ThreadManager.execute(() -> {
                    // The title text is read on the worker thread when the task runs, not at the
                    // moment of the first play.
                    CheckInStatistics.statSampleFileShow(titleView.getText().toString());
                });
            }
        } else {
            if (!animationView.isAnimating()) {
                return;
            }
            animationView.pauseAnimation();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // Any Throwable from drawing, including from the animation, is swallowed and does not
            // propagate out of draw.
            super.draw(canvas);
        } catch (Throwable ignore) {
        }
    }

    public void updateVisibility() {
        // On screen means some part of the view lies in the visible region and the last reported
        // visibility is VISIBLE.
        if (getGlobalVisibleRect(new Rect()) && visibility == View.VISIBLE) {
            toString();
            if (!visibleOnScreen) {
                visibleOnScreen = true;
                updateAnimationState();
            }
        } else {
            toString();
            if (visibleOnScreen) {
                visibleOnScreen = false;
                updateAnimationState();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // pendingAttach becomes true only after a detach, so the first attach does not reload.
        if (pendingAttach) {
            pendingAttach = false;
            if (dataItem != null) {
                setData(dataItem);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops playback; on reattach, setData reinstalls a freshly loaded composition.
        animationView.cancelAnimation();
        pendingAttach = true;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Stored before updateVisibility runs because updateVisibility reads this field.
        this.visibility = visibility;
        updateVisibility();
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setData(SKGuideDataItem data) {
        Objects.toString(data);
        toString();
        this.dataItem = data;
        ListenableFuture<LottieComposition> loadFuture;
        // An empty or missing path resolves to null. The listener below then throws on the null
        // composition, the catch swallows it, and no composition is installed.
        if (data == null || TextUtils.isEmpty(data.lottiePath)) {
            loadFuture = Futures.immediateFuture(null);
        } else {
            // Adapts Lottie's listener callbacks into a ListenableFuture; the stream is opened on
            // a ThreadManager worker, not the caller's thread.
            loadFuture = CallbackToFutureAdapter.getFuture((completer -> {
                ThreadManager.execute(() -> {
                    try {
                        InputStream is;
                        // ASSET opens lottiePath from the app assets; any other source type treats
                        // it as a file path.
                        if (data.sourceType == SourceType.ASSET) {
                            is = AppContextHolder.getAssets().open(data.lottiePath);
                        } else {
                            is = new FileInputStream(data.lottiePath);
                        }
                        // The cache key combines the path, this view's toString and the current
                        // millis, so each call gets a distinct key and a fresh parse instead of a
                        // cached composition.
                        LottieTask<LottieComposition> task = LottieCompositionFactory.fromZipStream(new ZipInputStream(is), data.lottiePath + this + System.currentTimeMillis());
                        // Success completes the future with the composition; a Lottie failure or
                        // an exception while opening the stream fails it.
                        task.addListener((completer::set));
                        task.addFailureListener((error -> {
                            completer.setException(error);
                        }));
                    } catch (Exception e) {
                        completer.setException(e);
                    }
                });
                // The returned string only labels the future for debugging.
                return "gen_lottie";
            }));
        }
        titleView.setText(data.title);
        contentView.setText(data.content);
        buttonView.setText(data.btnTxt);

        // Stops the previous animation before the new composition arrives.
        if (animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        final ListenableFuture<LottieComposition> compositionFuture = loadFuture;
        // Runs on the main thread once the future completes. get() rethrows a failure as
        // ExecutionException, which is caught below and leaves compositionLoaded unchanged.
        loadFuture.addListener(() -> {
            try {
                LottieComposition composition = compositionFuture.get();
                composition.toString();
                animationView.setComposition(composition);
                animationView.loop(true);
                animationView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                animationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                // Marked loaded before updateAnimationState so playback starts right away if the
                // card is already visible.
                compositionLoaded = true;
                updateAnimationState();
            } catch (Throwable t) {
                t.toString();
            }
        }, MainThreadExecutor.getInstance());
    }

}
