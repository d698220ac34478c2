package com.alrivik.ui.widget.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;

import common.util.Assertions2;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LottieAnimationViewEx extends LottieAnimationView {

    public LottieAnimationViewEx(Context context) {
        super(context);
    }

    public LottieAnimationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setComposition(@NonNull LottieComposition composition) {
        // A failed composition is caught here, so the view may keep showing the previous frame or
        // nothing.
        try {
            super.setComposition(composition);
        } catch (Throwable error) {
            Assertions2.failWithCause("", error);
        }
    }

    /** Same as {@link #setAnimationFromJson(String, String)}: the animation's JSON, cached under cacheKey. */
    public void setAnimationJson(String json, String cacheKey) {
        setAnimationFromJson(json, cacheKey);
    }

    /** Same as {@link #setCacheComposition(boolean)}. */
    public void setUseCache(boolean useCache) {
        setCacheComposition(useCache);
    }

    /** Same as {@link #playAnimation()}. */
    public void play() {
        playAnimation();
    }

    /** Told the view's visibility (as seen on screen) whenever it changes. */
    public interface VisibilityChangeListener {
        void onVisibilityChanged(int visibility);
    }

    private VisibilityChangeListener visibilityChangeListener;

    /** Plays the animation over and over, or once. */
    public void setLooping(boolean looping) {
        setRepeatCount(looping ? com.airbnb.lottie.LottieDrawable.INFINITE : 0);
    }

    public void setVisibilityChangeListener(VisibilityChangeListener listener) {
        visibilityChangeListener = listener;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Called from the super constructor too, before the field is set.
        if (visibilityChangeListener != null) {
            int shown = isShown() ? View.VISIBLE : (visibility == View.VISIBLE ? View.INVISIBLE : visibility);
            visibilityChangeListener.onVisibilityChanged(shown);
        }
    }

    /** Same as {@link #cancelAnimation()}. */
    public void cancel() {
        cancelAnimation();
    }

    /** Stops the animation and rewinds it to the first frame (before another animation is loaded). */
    public void resetAnimation() {
        cancelAnimation();
        setProgress(0f);
    }

    /** Same as {@link #play()} (HeartRateDetectWindow's name). */
    public void startPlay() {
        play();
    }

    /** Same as {@link #cancel()}. */
    public void stopPlay() {
        cancel();
    }

    /** Same as {@link #addAnimatorListener}. */
    public void addAnimListener(android.animation.Animator.AnimatorListener listener) {
        addAnimatorListener(listener);
    }

    /**
     * Loads the animation's images from a folder on disk (a downloaded guide pack) instead of the
     * app's assets; an image missing there decodes to null.
     */
    public void setImageFolder(final String folder) {
        setImageAssetDelegate(asset -> android.graphics.BitmapFactory.decodeFile(
                new java.io.File(folder, asset.getFileName()).getPath()));
    }

    /** Same as {@link #setImageFolder(String)}. */
    public void setImageFolderPath(String folderPath) {
        setImageFolder(folderPath);
    }

    /** Renders on the hardware layer at all times (true), or lets lottie pick (false). */
    public void asAllTimeHardwareAccelerated(boolean enable) {
        setRenderMode(enable ? com.airbnb.lottie.RenderMode.HARDWARE : com.airbnb.lottie.RenderMode.AUTOMATIC);
    }

    /** Stops the animation and drops every listener added to it (the view is not reused as is). */
    public void release() {
        cancelAnimation();
        removeAllAnimatorListeners();
        removeAllUpdateListeners();
    }
}
