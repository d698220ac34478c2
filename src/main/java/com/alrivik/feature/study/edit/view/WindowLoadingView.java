/*
 * Loading overlay that fills its parent with a centered card holding a looping animation above a
 * text line, card size and color depending on type. The animation asset, chosen by type, is loaded
 * on the first show only; when the load succeeds the composition is set and played via the view's
 * queue, and later shows replay it directly. show and hide toggle visibility and clickability, and
 * isShowing makes repeated calls no-ops.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.model.KeyPath;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.sysinfo.DimenUtil;

public class WindowLoadingView extends FrameLayout {
    private LottieAnimationViewEx lottieView;
    private TextView loadingText;
    private FrameLayout container;
    private LoadingViewType loadingViewType = LoadingViewType.CIRCLE;
    /**
     * Set by the load listener; lets show replay an already loaded animation instead of waiting
     * for a result.
     */
    private boolean compositionLoaded;
    /**
     * Created on the first show and kept, so the asset is requested at most once per view, even
     * across hide and show.
     */
    private LottieTask<LottieComposition> lottieTask;
    private boolean isShowing;

    public enum LoadingViewType {
        CIRCLE, ROUNDED_RECT,
    }

    /**
     * On a successful load, marks the composition loaded and posts setting and starting it onto
     * the animation view's message queue.
     */
    private final LottieListener<LottieComposition> compositionListener =
            new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition result) {
                    final LottieComposition composition = result;
                    compositionLoaded = true;
                    lottieView.post(() -> {
                        lottieView.setComposition(composition);
                        lottieView.playAnimation();
                    });
                }
            };

    /**
     * Failures are only logged: compositionLoaded stays false, so later shows do not play, and no
     * new load starts because lottieTask is kept.
     */
    private final LottieListener<Throwable> errorListener =
            result -> {
                Log.e("lottie", " exception ~~~~~~ ", result);
            };

    public WindowLoadingView(@NonNull Context context) {
        this(context, LoadingViewType.CIRCLE);
    }

    /**
     * ROUNDED_RECT uses the crop animation; CIRCLE and the default branch use the camera one.
     */
    private String getLottiePath() {
        switch (loadingViewType) {
            case ROUNDED_RECT:
                return "lottie/crop/data.json";
            case CIRCLE:
            default:
                return "lottie/camera/data.json";
        }
    }

    /**
     * Cancels the animation and makes the overlay INVISIBLE and non-clickable, so it stops
     * absorbing touches.
     */
    public void hide() {
        if (!isShowing) {
            return;
        }
        isShowing = false;
        setClickable(false);
        setVisibility(INVISIBLE);
        lottieView.cancelAnimation();
    }

    public void clearMaskBackground() {
        if (container != null) {
            container.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void show() {
        if (isShowing) {
            return;
        }
        isShowing = true;
        setVisibility(VISIBLE);
        // Clickable while showing, so taps on the overlay are consumed instead of reaching views
        // beneath.
        setClickable(true);
        if (lottieTask == null) {
            lottieTask = LottieCompositionFactory.fromAsset(getContext(), getLottiePath());
            lottieTask.addListener(compositionListener);
            lottieTask.addFailureListener(errorListener);
        }
        // Replays on later shows; on the first show playback starts from the load listener
        // instead.
        if (compositionLoaded) {
            lottieView.playAnimation();
        }
    }

    /**
     * Builds the card by type (187x120dp for ROUNDED_RECT, 148x148dp otherwise, both with 20dp
     * corners), then a vertical column of a 60dp animation above a text line.
     */
    public WindowLoadingView(@NonNull Context context, LoadingViewType loadingTyp) {
        super(context);
        container = new FrameLayout(context);
        loadingViewType = loadingTyp;
        if (loadingTyp == LoadingViewType.ROUNDED_RECT) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dp2px(187.0F), DimenUtil.dp2px(120.0F));
            params.gravity = Gravity.CENTER;

            int radios = DimenUtil.dp2px(20.0F);
            container.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(radios, radios, radios, radios, Color.parseColor("#f5f5f5")));

            addView(container, params);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dp2px(148.0F), DimenUtil.dp2px(148.0F));
            params.gravity = Gravity.CENTER;

            int radios = DimenUtil.dp2px(20.0F);
            container.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(radios, radios, radios, radios, Color.parseColor("#222222")));

            addView(container, params);
        }

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        lottieView = new LottieAnimationViewEx(context);
        lottieView.setRepeatMode(1);
        // A repeat count of -1 is ValueAnimator.INFINITE, so the animation loops until hide
        // cancels it.
        lottieView.setRepeatCount(-1);

        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        container.addView(linearLayout, linearLayoutParams);

        LinearLayout.LayoutParams lottieParams = new LinearLayout.LayoutParams(DimenUtil.dp2px(60.0F), DimenUtil.dp2px(60.0F));
        lottieParams.bottomMargin = DimenUtil.dp2px(5.0F);
        lottieParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(lottieView, lottieParams);

        loadingText = new TextView(context);
        loadingText.setTextColor(Color.WHITE);
        loadingText.setTextSize(14.0F);
        loadingText.setGravity(Gravity.CENTER);
        linearLayout.addView(loadingText, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Starts GONE, taking no layout space until the first show; hide later uses INVISIBLE
        // instead.
        setVisibility(GONE);
    }

    /**
     * Tints the text and every animation layer, since KeyPath ** matches all keypaths; SRC_ATOP
     * replaces layer colors while keeping their alpha.
     */
    public void setContentColor(final int textColor) {
        if (loadingText != null) {
            loadingText.setTextColor(textColor);
        }
        if (lottieView != null) {
            lottieView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, callback -> new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP));
        }
    }

    public void setContentTextColor(final int textColor) {
        if (loadingText != null) {
            loadingText.setTextColor(textColor);
        }
    }

    public void setLoadingText(String loadingText) {
        this.loadingText.setText(loadingText);
    }

    public void setLoadingTextSize(int textSize) {
        this.loadingText.setTextSize(textSize);
    }

    /**
     * Only takes effect before the first show, because the asset is chosen once when the load task
     * is created; the card size stays as the constructor set it.
     */
    public void setLoadingType(LoadingViewType viewType) {
        this.loadingViewType = viewType;
    }

    /**
     * Colors the full overlay background around the card, separate from the card color that
     * clearMaskBackground clears.
     */
    public void setMaskColor(int color) {
        setBackgroundColor(color);
    }
}
