/*
 * Full-size overlay that shows a centered 162×120 dp rounded card with a looping Lottie loading
 * animation above a tip text, and a close button in the card's top-right corner. initView builds
 * everything in code, and the composition loads asynchronously from an asset, so playback starts
 * only when successListener receives it. Clicks on the close button go to the LoadingClickListener
 * set through setILoadingClickListener and do nothing while none is set. The one-argument
 * constructor always dims the background, while the two-argument one makes dimming optional.
 */
package com.alrivik.feature.clouddrive.saveto;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class SaveToLoadingView extends FrameLayout {
    private ImageView closeView;
    private FrameLayout contentContainer;
    private LottieTask<LottieComposition> lottieTask;
    private LottieAnimationViewEx lottieView;
    /**
     * A failure to load the composition is only logged, and the view then shows no animation.
     */
    private final LottieListener<Throwable> failureListener = e -> logLottieFailure(e);
    /**
     * This is a raw LottieListener, so the result arrives as an Object and is cast back before
     * being set, flagged in isLoading and played.
     */
    private final LottieListener<LottieComposition> successListener = new LottieListener() {
        @Override
        public void onResult(Object result) {
            LottieComposition composition = (LottieComposition) result;
            SaveToLoadingView.this.lottieView.setComposition(composition);
            isLoading = true;
            SaveToLoadingView.this.lottieView.playAnimation();
        }
    };
    /**
     * This becomes true only after a composition has been set, and initView checks it to start
     * playback.
     */
    private boolean isLoading = false;
    private LoadingClickListener clickListener;
    private TextView tipText;

    public interface LoadingClickListener {
        void onClick();
    }

    private static void logLottieFailure(Throwable e) {
        Log.e("lottie", " exception ~~~~~~ ", e);
    }

    public SaveToLoadingView(@NonNull Context context) {
        super(context);
        initView(context, true);
    }

    public SaveToLoadingView(@NonNull Context context, boolean dimBackground) {
        super(context);
        initView(context, dimBackground);
    }

    private void initView(Context context, boolean dimBackground) {
        this.lottieView = new LottieAnimationViewEx(context);
        // Repeat mode 1 (restart) with count -1 (infinite) makes the animation loop from its start
        // without end.
        this.lottieView.setRepeatMode(1);
        this.lottieView.setRepeatCount(-1);
        this.closeView = new ImageView(context);
        this.tipText = new TextView(context);
        this.contentContainer = new FrameLayout(context);
        int resourceState = ResourceUtil.sResourceState;
        int width = DimenUtil.dpToPx(162.0f);
        int height = DimenUtil.dpToPx(120.0f);
        LayoutParams contentContainerParams = new LayoutParams(width, height);
        // Gravity 17 is CENTER, so the card sits in the middle of the overlay.
        contentContainerParams.gravity = 17;
        addView(this.contentContainer, contentContainerParams);
        this.tipText.setText(R.string.save_to_purcharse_loading_text);
        // Unit 2 is sp, so the tip text scales with the user's font-size setting.
        this.tipText.setTextSize(2, 14.0f);
        int closeViewWidth = DimenUtil.dpToPx(24.0f);
        int closeViewHeight = DimenUtil.dpToPx(24.0f);
        LayoutParams closeViewParams = new LayoutParams(closeViewWidth, closeViewHeight);
        // Gravity 53 is TOP | RIGHT, and with 12 dp margins the close button sits inside the
        // card's top-right corner.
        closeViewParams.gravity = 53;
        closeViewParams.rightMargin = DimenUtil.dpToPx(12.0f);
        closeViewParams.topMargin = DimenUtil.dpToPx(12.0f);
        LinearLayout innerLayout = new LinearLayout(context);
        // Orientation 1 is vertical, which stacks the animation above the tip text.
        innerLayout.setOrientation(1);
        int lottieWidth = DimenUtil.dpToPx(30.0f);
        int lottieHeight = DimenUtil.dpToPx(20.0f);
        LinearLayout.LayoutParams lottieParams = new LinearLayout.LayoutParams(lottieWidth, lottieHeight);
        lottieParams.topMargin = DimenUtil.dpToPx(30.0f);
        lottieParams.gravity = 17;
        int tipWidth = DimenUtil.dpToPx(42.0f);
        int tipHeight = DimenUtil.dpToPx(20.0f);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(tipWidth, tipHeight);
        tipParams.gravity = 17;
        tipParams.topMargin = DimenUtil.dpToPx(16.0f);
        innerLayout.addView(this.lottieView, lottieParams);
        innerLayout.addView(this.tipText, tipParams);
        // WRAP_CONTENT (-2) sizes the column to its children: 30 + 20 + 16 + 20 = 86 dp tall,
        // centered within the card's 120 dp.
        FrameLayout.LayoutParams innerLayoutParams = new FrameLayout.LayoutParams(-2, -2);
        innerLayoutParams.gravity = 17;
        this.contentContainer.addView(innerLayout, innerLayoutParams);
        this.closeView.setImageDrawable(ResourceUtil.getDrawable("saveto_close.png"));
        this.closeView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick();
            }
        });
        this.contentContainer.addView(this.closeView, closeViewParams);
        this.tipText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        int radius = DimenUtil.dpToPx(24.0f);
        this.contentContainer.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("background_color")));
        if (dimBackground) {
            // An alpha of 125 out of 255 gives roughly half-transparent black behind the card.
            setBackgroundColor(Color.argb(125, 0, 0, 0));
        }
        // The listener fields are initialized before any constructor body runs, so they already
        // exist when they are added to the new task here.
        if (this.lottieTask == null) {
            this.lottieTask = LottieCompositionFactory.fromAsset(getContext(), "lottie/loading/data.json");
            this.lottieTask.addListener(this.successListener);
            this.lottieTask.addFailureListener(this.failureListener);
        }
        // Only successListener sets isLoading, so this plays only if the composition was delivered
        // before this point.
        if (this.isLoading) {
            this.lottieView.playAnimation();
        }
    }

    /**
     * This replaces any earlier listener, and passing null makes close clicks do nothing.
     */
    public void setILoadingClickListener(LoadingClickListener listener) {
        this.clickListener = listener;
    }
}
