/*
 * Shows a full-size loading overlay: a looping Lottie animation with a line of text below it,
 * centred over a mask that swallows clicks. The constructor builds one of two layouts and picks
 * the asset paths. The first show() starts loading the composition from assets, and the
 * composition listener later sets it on the view and plays it. show() and hide() toggle
 * visibility, clickability and playback, and the shown flag makes repeated calls do nothing. Each
 * animation start posts timeoutRunnable on the handler and a cancel removes it, through animator
 * listeners that share the package-private fields below.
 */
package com.bririlin.qieditorui.loading;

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
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.LottieTask;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.util.display.DisplayUtil2;
import app.ui.drawable.RoundRectColorDrawable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LoadingView extends FrameLayout {
    /**
     * Bottom padding in pixels for 40dp, used by the theme-1 paths; since the content is centred
     * inside the padding, it sits 20dp above the true centre.
     */
    private final static int defaultBottomPadding = DisplayUtil2.dpToPxRounded(40);

    private String imageAssetsFolder;
    private String animationPath;

    private String loadingText;
    private ViewGroup contentLayout;
    LottieAnimationViewEx animationView;
    private TextView textView;
    /**
     * Passed to setClickable on each show(); nothing in this class changes it from true, so a
     * shown overlay's no-op click listener consumes taps.
     */
    private boolean clickable = true;

    /**
     * True between show() and hide(); each of them returns at once when the flag already has the
     * value it would set.
     */
    private boolean shown;
    /**
     * Text that the timeout runnable writes back into the label; setLoadingText sets it together
     * with loadingText.
     */
    private String displayedText;

    /**
     * Load started by the first show(); it is never cleared, so the JSON is loaded at most once
     * per view.
     */
    private LottieTask<LottieComposition> loadTask;

    /**
     * Set as soon as the composition arrives, before the posted setComposition runs; show() reads
     * it to restart playback after a hide().
     */
    private boolean compositionLoaded;

    /**
     * setComposition and playAnimation are posted through the view, so they run on the main
     * thread, and a view not yet attached runs them once it is attached.
     */
    private final LottieListener<LottieComposition> compositionListener = composition -> {
        compositionLoaded = true;
        animationView.post(() -> {
            animationView.setComposition(composition);
            animationView.playAnimation();
        });
    };

    /**
     * Failures are only logged; the overlay stays as it is, with no animation.
     */
    private final LottieListener<Throwable> errorListener = throwable -> Log.e("lottie", " exception ~~~~~~ ", throwable);

    public LoadingView(@NonNull Context context) {
        super(context);
        initViews(context);
        setBottomPadding(defaultBottomPadding);
        // Starts GONE; only show() makes it visible.
        setVisibility(GONE);
    }

    protected void initViews(Context context) {
        // A no-op listener makes the overlay clickable, so taps do not fall through to the views
        // beneath it.
        setOnClickListener(v -> {
            // 什么都不做
        });

        // White at alpha 0xcc (204 of 255, about 80 percent); only this layout gets a mask,
        // because the other theme never calls setMaskColor.
        setMaskColor(Color.parseColor("#ccFFFFFF"));

        contentLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(contentLayout, params);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        contentLayout.addView(layout, params);

        animationView = new LottieAnimationViewEx(context);
        animationView.setRepeatMode(ValueAnimator.RESTART);
        // Loops from the first frame with no end.
        animationView.setRepeatCount(ValueAnimator.INFINITE);

        // A start posts timeoutRunnable after timeoutMillis, a cancel removes it and marks the run
        // cancelled so a pending runnable does nothing, and an end hands timeoutCount to
        // timeoutListener; LoadingViewAnimatorListener repeats this for the other theme.
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                animationCancelled = true;
                handler.removeCallbacks(timeoutRunnable);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (timeoutListener != null) {
                    timeoutListener.onReceiveValue(timeoutCount);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animationCancelled = false;
                handler.postDelayed(timeoutRunnable, timeoutMillis);
            }
        });

        // A 140dp square animation, with 16dp above it and 5dp between it and the label.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(DisplayUtil2.dpToPxRounded(140), DisplayUtil2.dpToPxRounded(140));
        params2.topMargin = DisplayUtil2.dpToPxRounded(16);
        params2.gravity = Gravity.CENTER_HORIZONTAL;
        params2.bottomMargin = DisplayUtil2.dpToPxRounded(5);
        layout.addView(animationView, params2);

        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        layout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Folder and JSON path inside the app's assets, read on the first show().
        imageAssetsFolder = "lottie/loading_little/images";
        animationPath = "lottie/loading_little/data.json";
    }

    boolean animationCancelled;
    /**
     * Value passed to timeoutListener on animation end; nothing here changes it.
     */
    int timeoutCount = 60;
    /**
     * Delay in milliseconds from an animation start to timeoutRunnable.
     */
    int timeoutMillis = 2000;
    ValueCallback<Integer> timeoutListener;
    /**
     * Runs timeoutMillis after a start unless a cancel removed it first; the flag check also
     * covers a cancel that happened after the post.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (animationCancelled) {
                return;
            }
            textView.setText(displayedText);
        }
    };

    /**
     * A field initializer runs before the constructor body, so this handler exists when the
     * animator listeners are registered; the no-argument Handler uses the looper of the
     * constructing thread.
     */
    Handler handler = new Handler();

    public LoadingView(@NonNull Context context, int themeId) {
        super(context);
        // Theme 1 uses the initViews layout. Any other value builds a 60dp white rounded card
        // holding the animation, with a label below it that stays hidden until setLoadingText.
        // That layout has no mask colour, no bottom padding and its own asset paths.
        if (themeId == 1) {
            initViews(context);
            setBottomPadding(defaultBottomPadding);
        } else {
            setOnClickListener(v -> {
                // 阻止事件穿透
            });

            LinearLayout layout = new LinearLayout(context);
            contentLayout = layout;
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            addView(contentLayout, params);

            LinearLayout toolboxLayout = new LinearLayout(context);
            toolboxLayout.setOrientation(LinearLayout.VERTICAL);
            int cornerRadius = DisplayUtil2.dpToPxRounded(12);
            int white = Color.WHITE;
            toolboxLayout.setBackground(new RoundRectColorDrawable(cornerRadius, white));

            toolboxLayout.setElevation(DisplayUtil2.dpToPx(1));
            params = new FrameLayout.LayoutParams(DisplayUtil2.dpToPxRounded(60), DisplayUtil2.dpToPxRounded(60));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            contentLayout.addView(toolboxLayout, params);

            animationView = new LottieAnimationViewEx(context);
            animationView.setRepeatMode(ValueAnimator.RESTART);
            animationView.setRepeatCount(ValueAnimator.INFINITE);

            animationView.addAnimatorListener(new LoadingViewAnimatorListener(this));

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(DisplayUtil2.dpToPxRounded(60), DisplayUtil2.dpToPxRounded(60));
            params2.gravity = Gravity.CENTER_HORIZONTAL;
            toolboxLayout.addView(animationView, params2);

            textView = new TextView(context);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.topMargin = DisplayUtil2.dpToPxRounded(20);
            textView.setVisibility(GONE);
            contentLayout.addView(textView, params2);

            imageAssetsFolder = "lottie/lorlatro_loading_little/images";
            animationPath = "lottie/lorlatro_loading_little/data.json";
        }
        setVisibility(GONE);
    }

    public void hide() {
        if (!shown) {
            return;
        }
        shown = false;

        setClickable(false);
        // Set INVISIBLE rather than GONE, so the overlay keeps its place in layout; with
        // clickability off, touches pass through to the views beneath it.
        setVisibility(INVISIBLE);

        animationView.cancelAnimation();
    }


    public void show() {
        if (shown) {
            return;
        }
        shown = true;

        setVisibility(VISIBLE);
        setClickable(clickable);

        // Shows the text last given to setLoadingText, or an empty label when it is still null.
        textView.setText(loadingText);

        // 首次加载时初始化
        if (loadTask == null) {
            // The images folder is set before the composition, which is applied only later in
            // compositionListener.
            animationView.setImageAssetsFolder(imageAssetsFolder);
            loadTask = LottieCompositionFactory.fromAsset(getContext(), animationPath);
            loadTask.addListener(compositionListener);
            loadTask.addFailureListener(errorListener);
        }

        // Later shows replay here because the composition is already loaded; on the first show,
        // compositionListener starts playback instead.
        if (compositionLoaded) {
            animationView.playAnimation();
        }
    }


    public void setBottomPadding(int value) {
        setPadding(0, 0, 0, value);
    }


    public void setContentColor(int contentColor) {
        if (textView != null) {
            textView.setTextColor(contentColor);
        }
        if (animationView != null) {
            // KeyPath "**" matches every layer, and the SRC_ATOP filter paints each layer's drawn
            // pixels in contentColor while keeping their alpha.
            animationView.addValueCallback(new com.airbnb.lottie.model.KeyPath("**"), LottieProperty.COLOR_FILTER, callback -> new PorterDuffColorFilter(contentColor, PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * Updates both the text the next show() displays and the text the timeout runnable restores,
     * and makes the label visible, which the non-theme-1 layout starts hidden.
     */
    public void setLoadingText(String text) {
        loadingText = text;
        displayedText = text;
        textView.setText(text);
        textView.setVisibility(VISIBLE);
        textView.requestLayout();
    }

    public void setLoadingTextSize(int textSize) {
        // A plain float size here is in scaled pixels, the default unit of TextView.setTextSize.
        textView.setTextSize(textSize);
    }

    public void setMaskColor(int color) {
        this.setBackgroundColor(color);
    }

    /**
     * Called with timeoutCount whenever the animation's end event fires.
     */
    public void setOnLoadingTimeoutListener(ValueCallback<Integer> timeoutListener) {
        this.timeoutListener = timeoutListener;
    }

}
