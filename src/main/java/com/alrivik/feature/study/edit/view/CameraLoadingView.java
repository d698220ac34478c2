/*
 * Shows a mask over its parent with a looping Lottie animation and one line of text while
 * something loads. The constructor builds either the normal layout (a large animation above the
 * text) or a compact rounded card. Both layouts load the composition from assets on demand, and
 * show plays it once it has loaded. In the normal style a delayed runnable swaps the first text
 * for a second one after delayMillis of running animation. hide cancels the animation and, if a
 * CameraLoadingWindow registered itself as the visibility callback, has that window dismissed. The
 * shown flag makes repeated show or hide calls do nothing.
 */
package com.alrivik.feature.study.edit.view;

import com.airbnb.lottie.model.KeyPath;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.LottieTask;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;

import org.jetbrains.annotations.NotNull;

public class CameraLoadingView extends FrameLayout {

    /**
     * 40dp, applied by the one-argument constructor and by style 1.
     */
    private static final int BOTTOM_PADDING = DimenUtil.dpToPx(40);
    /**
     * Cleared on animation start and set on cancel, so a text swap that is still queued after a
     * cancel does nothing.
     */
    private boolean animationCancelled;
    /**
     * Milliseconds from animation start until the delayed text replaces the normal text.
     */
    private int delayMillis = 2000;
    /**
     * Bound to the looper of the thread that builds the view.
     */
    private Handler handler = new Handler();
    /**
     * Null until initLoading first runs, and it is the guard that keeps the asset from being
     * requested twice.
     */
    private LottieTask<LottieComposition> lottieTask;
    /**
     * Set only when the composition arrives; show calls play only when it is true.
     */
    private boolean loaded;

    /**
     * Default true; show applies it through setClickable.
     */
    private boolean clickable = true;

    /**
     * Sets loaded before posting the composition to the Lottie view's queue in a
     * CameraLoadingViewRunnable.
     */
    private final LottieListener<LottieComposition> lottieListener = new CameraLoadingViewHolder(this) {
        @Override
        public void onResult(LottieComposition composition) {
            loaded = true;
            lottieView.post(new CameraLoadingViewRunnable(this, composition));
        }
    };

    /**
     * Failures are only logged; loaded stays false, so later shows keep skipping play.
     */
    private final LottieListener<Throwable> errorListener = throwable -> Log.e("lottie", " exception ~~~~~~ ", throwable);
    private LottieAnimationViewEx lottieView;
    /**
     * Kept so that setClickableState(true) can restore the mask after it was cleared.
     */
    private int maskColor;
    /**
     * Written by setLoadingTexts and put back by every show, undoing an earlier delayed swap.
     */
    private String loadingText;
    /**
     * hide casts this to CameraLoadingWindow, so only that type may be registered.
     */
    protected VisibilityCallback visibilityCallback;

    /**
     * 0 from the one-argument constructor; the style constructor builds the normal layout for 1
     * and the compact one for any other value, and setLoadingTexts checks for 2.
     */
    private int style;

    /**
     * Goes through init so that a subclass can replace the whole layout; the view starts GONE.
     */
    public CameraLoadingView(@NonNull Context context) {
        super(context);
        init(context);
        setBottomPadding(BOTTOM_PADDING);
        setVisibility(View.GONE);
    }

    protected void initNormalStyle(@NotNull final Context context) {
        // The empty listener makes the view clickable and consumes taps so they do not reach the
        // views below; show and hide then switch clickability.
        setOnClickListener(v -> {});
        // ARGB white with alpha 0xcc, about 80% opaque.
        maskColor = Color.parseColor("#ccFFFFFF");
        setMaskColor(maskColor);

        container = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(container, layoutParams);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        container.addView(contentLayout, layoutParams);

        lottieView = new LottieAnimationViewEx(context);
        // Restart and infinite repeat keep the animation looping until it is cancelled rather than
        // ending by itself.
        lottieView.setRepeatMode(ValueAnimator.RESTART);
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                animationCancelled = true;
                // Drops a pending text swap so a cancelled run never changes the text.
                handler.removeCallbacks(updateTextRunnable);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (timeoutListener != null) {
                    // Reports timeoutValue, 60 by default.
                    timeoutListener.onReceiveValue(timeoutValue);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animationCancelled = false;
                // Each start schedules the swap: a start at time t sets delayedText at t + 2000 ms
                // unless the animation is cancelled first.
                handler.postDelayed(updateTextRunnable, delayMillis);
            }
        });
        // 140dp square animation.
        final int lottieWH = DimenUtil.dpToPx(140);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lottieWH, lottieWH);
        params.topMargin = DimenUtil.dpToPx(16);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = DimenUtil.dpToPx(5);
        contentLayout.addView(lottieView, params);

        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(textView, params2);
    }

    /**
     * Leaves the view INVISIBLE rather than GONE and releases touches. In the normal style the
     * cancel below runs onAnimationCancel, which removes a pending text swap.
     */
    public void hide() {
        if (!shown) {
            return;
        }
        shown = false;
        setClickable(false);
        setVisibility(View.INVISIBLE);
        lottieView.cancel();
        if (visibilityCallback != null) {
            CameraLoadingWindow window = (CameraLoadingWindow) visibilityCallback;
            // The window's dismissal is handed to ThreadManager.runOnUiThread.
            ThreadManager.runOnUiThread(() -> CameraLoadingWindow.dismissWindow(window));
        }
    }

    /**
     * Starts loading the animation's composition if that has not begun yet, so a later show can play
     * at once instead of waiting for the asset (show calls it too).
     */
    public void initLoading() {
        if (lottieTask == null) {
            // The image folder is set before the load starts so that image assets resolve against
            // it.
            lottieView.setImageAssetsFolder(imageFolder);
            lottieTask = LottieCompositionFactory.fromAsset(getContext(), jsonPath);
            lottieTask.addListener(lottieListener);
            lottieTask.addFailureListener(errorListener);
        }
    }

    /** Same as {@link #show}. */
    public void startLoading() {
        show();
    }

    /** Same as {@link #hide}. */
    public void stopLoading() {
        hide();
    }

    /** Same as {@link #show}. */
    public void showLoading() {
        show();
    }

    /** Same as {@link #hide}. */
    public void hideLoading() {
        hide();
    }

    /**
     * Whether the shown view takes the touches, so they do not reach the views below (show applies
     * it); unlike setClickableState the mask colour is left as set.
     */
    public void setBlockTouch(boolean block) {
        this.clickable = block;
    }

    /**
     * Also decides clickability on the next show. For example, false makes the background
     * transparent and the next show leaves the view not clickable, so touches pass through.
     */
    public void setClickableState(boolean clickable) {
        this.clickable = clickable;
        if (clickable) {
            setMaskColor(maskColor);
        } else {
            clearMask();
        }
    }

    /**
     * Receives timeoutValue when the animation ends.
     */
    private ValueCallback<Integer> timeoutListener;

    private String imageFolder = "lottie/camera_loading/images";

    /**
     * The compact style replaces this with little.json; the path must be final before initLoading
     * first runs.
     */
    private String jsonPath = "lottie/camera_loading/data.json";

    /**
     * Value reported to the timeout listener.
     */
    private int timeoutValue = 60;

    /**
     * Guard that makes repeated show or hide calls return early.
     */
    private boolean shown;

    private LinearLayout contentLayout;

    private TextView textView;

    private ViewGroup container;

    /**
     * Called only by the one-argument constructor; subclasses override it to build a different
     * layout.
     */
    protected void init(@NonNull Context context) {
        initNormalStyle(context);
    }

    /**
     * Only the bottom padding is set; the others are reset to 0.
     */
    public void setBottomPadding(int padding) {
        setPadding(0, 0, 0, padding);
    }

    /**
     * The "**" key path matches every layer, and the SRC_ATOP filter paints each layer in the
     * colour while keeping its alpha.
     */
    public void setContentColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
        if (lottieView != null) {
            lottieView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, value -> new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }
    }

    // Switches to the delayed text unless the animation was cancelled meanwhile
    private Runnable updateTextRunnable = new Runnable() {
        @Override
        public void run() {
            if (animationCancelled) {
                return;
            }
            textView.setText(delayedText);
        }
    };
    /**
     * Null until setLoadingTexts runs.
     */
    private String delayedText;

    /**
     * The same text is used for both states, so the delayed swap shows no visible change.
     */
    public void setLoadingText(String text) {
        setLoadingTexts(text, text);
    }

    /**
     * setTextSize with a bare number uses sp units.
     */
    public void setLoadingTextSize(int sp) {
        textView.setTextSize(sp);
    }

    /**
     * Stored so that setClickableState(true) can restore it after clearMask.
     */
    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        setBackgroundColor(maskColor);
    }

    public void setOnLoadingTimeoutListener(ValueCallback<Integer> callback) {
        timeoutListener = callback;
    }

    public void setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setVisbileCallback(VisibilityCallback callback) {
        visibilityCallback = callback;
    }

    public void clearMask() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setLoadingTexts(String normalText, String delayedText) {
        loadingText = normalText;
        this.delayedText = delayedText;
        // Only style 2 raises the content to 10dp elevation and makes the container background
        // transparent.
        if (style == 2) {
            if (contentLayout != null) {
                contentLayout.setElevation(ResourceUtil.convertDipToPixels(10f));
                container.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        textView.setText(normalText);
        // The compact style starts its text GONE, so this is what first reveals it.
        textView.setVisibility(VISIBLE);
        textView.requestLayout();
    }

    /**
     * Resets the text to loadingText, starts the asset load on the first call and plays only if
     * the composition has already arrived.
     */
    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        setVisibility(View.VISIBLE);
        // Applies the flag stored by setBlockTouch or setClickableState.
        if (clickable) {
            setClickable(true);
        } else {
            setClickable(false);
        }
        textView.setText(loadingText);
        initLoading();
        if (loaded) {
            lottieView.play();
        }
    }

    // Implemented by the window hosting this view
    public interface VisibilityCallback {
    }

    /**
     * Builds the normal layout with bottom padding for style 1 and the compact card without
     * padding otherwise. It does not call init, so a subclass's init is not used here.
     */
    public CameraLoadingView(@NonNull Context context, int style) {
        super(context);
        this.style = style;
        if (style == 1) {
            initNormalStyle(context);
            setBottomPadding(BOTTOM_PADDING);
        } else {
            initLittleStyle(context);
        }
        setVisibility(View.GONE);
    }

    /**
     * Builds a vertical card with 12dp rounded corners and 10dp elevation, a 60dp square animation
     * inside it and the text 20dp below it, hidden until setLoadingTexts runs.
     */
    private void initLittleStyle(@NotNull final Context context) {
        setOnClickListener(v -> {});
        maskColor = Color.parseColor("#ccFFFFFF");
        setMaskColor(maskColor);
        container = new LinearLayout(context);
        ((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
        ((LinearLayout) container).setGravity(Gravity.CENTER_HORIZONTAL);
        container.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12), 0xFFFFFFFF));
        container.setElevation(ResourceUtil.convertDipToPixels(10f));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.CENTER;
        addView(container, layoutParams);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12), 0xFFFFFFFF));
        final int lottieWH = DimenUtil.dpToPx(60);
        layoutParams = new FrameLayout.LayoutParams(lottieWH, lottieWH);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(contentLayout, layoutParams);
        lottieView = new LottieAnimationViewEx(context);
        lottieView.setRepeatMode(ValueAnimator.RESTART);
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        lottieView.addAnimatorListener(new CameraLoadingViewAnimatorListener(this));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lottieWH, lottieWH);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(lottieView, params);

        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        textView.setVisibility(GONE);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.topMargin = DimenUtil.dpToPx(20);
        container.addView(textView, params2);

        // Set after the views are built and before any initLoading call, so the compact style
        // loads little.json.
        imageFolder = "lottie/camera_loading/images";
        jsonPath = "lottie/camera_loading/little.json";
    }

    /**
     * These package-private accessors give other classes in this package read or write access to
     * private state.
     */
    static void setAnimationCancelled(CameraLoadingView view, boolean cancelled) {
        view.animationCancelled = cancelled;
    }

    static Handler getHandler(CameraLoadingView view) {
        return view.handler;
    }

    static Runnable getUpdateTextRunnable(CameraLoadingView view) {
        return view.updateTextRunnable;
    }

    static ValueCallback<Integer> getTimeoutListener(CameraLoadingView view) {
        return view.timeoutListener;
    }

    static int getTimeoutValue(CameraLoadingView view) {
        return view.timeoutValue;
    }

    static int getDelayMillis(CameraLoadingView view) {
        return view.delayMillis;
    }

    static LottieAnimationViewEx getLottieView(CameraLoadingView view) {
        return view.lottieView;
    }
}
