/*
 * Shows a captured bitmap in a rounded image view laid over a container, then animates it with the
 * fly configuration held by a PreviewConfigHolder. The expected call order is: prepare and
 * setCallback; startAnimation to add the view and set up the animator; animateBitmap to supply the
 * bitmap as a future; start to display it and launch the animation; and release to tear everything
 * down. One shared listener reacts when the animation finishes. It clears the image, then posts a
 * PreviewShowTask when the animation ends or a PreviewHideTask when it is cancelled.
 */
package com.alrivik.feature.study.edit.task.main;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;
import app.anim.easing.EaseOutCubicInterpolator;
import app.support.MainThreadExecutor;
import app.context2.Logger2;
import app.keyboard.StatusBarHelper;

public class TakePicController implements TakePicAnimator {
    
    /**
     * When true, startAnimation gives each new image view a 12 dp corner radius.
     */
    private final boolean roundedCorners;
    /**
     * Set by animateBitmap and cleared by release. While it is null, start logs an error and
     * returns false.
     */
    private ListenableFuture<Bitmap> bitmapFuture;
    /**
     * Comes from prepare. When its params carry coords, those replace the default margins in
     * startAnimation.
     */
    private AnimationParams layoutConfig;
    /**
     * Read inside the posted runnables rather than when they are posted, so a callback cleared
     * before they run stops the preview task.
     */
    private AnimationCallback callback;
    
    /**
     * Replaced on every startAnimation call, and only the latest view is tracked for clearImage
     * and release.
     */
    private RoundedImageView imageView;
    private FrameLayout container;
    
    /**
     * Its getAnimator() is the Animator that animatorListener is registered on.
     */
    private final PreviewConfigHolder animator;
    
    private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        
        }
    
        @Override
        public void onAnimationEnd(Animator animator) {
            // The image is dropped on the animation's thread before the preview task is posted.
            clearImage();
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // Hands the task a ControllerHolder so it can reach this controller, for
                        // example through getPreviewHolder.
                        new PreviewShowTask(new ControllerHolder(TakePicController.this)).run();
                    }
                }
            });
        }
    
        @Override
        public void onAnimationCancel(Animator animator) {
            // Cancellation clears the image in the same way as ending, but leads to the hide task
            // instead of the show task.
            clearImage();
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        new PreviewHideTask(new ControllerHolder(TakePicController.this)).run();
                    }
                }
            });
        }
    
        @Override
        public void onAnimationRepeat(Animator animator) {
        
        }
    };
    private final Context context;
    
    /**
     * The fly animation lasts 500 ms with ease-out-cubic easing. Its listener is attached here
     * and again in startAnimation(), and removed in release().
     */
    public TakePicController(Context context, boolean roundedCorners) {
        BackgroundColorAnimationBuilder builder = new BackgroundColorAnimationBuilder();
        builder.setDuration(100L);
        builder.setRepeatCount(Color.parseColor("#99000000"));
        builder.setShowType(BackgroundColorAnimation.SHOW_TYPE.DISMISS);
        builder.setShowTiming(BackgroundColorAnimation.SHOW_TIMING.END);
        builder.setBackgroundView(true, null);
        PreviewConfigHolder.FlyConfig flyConfig = new PreviewConfigHolder.FlyConfig(context);
        flyConfig.setDuration(500L);
        flyConfig.setKeepLayout(true);
        flyConfig.setDebug(ReleaseConfig.isDevRelease());
        flyConfig.setInterpolator(new EaseOutCubicInterpolator());
        animator = new PreviewConfigHolder(flyConfig, null);
        animator.getAnimator().addListener(animatorListener);
        this.roundedCorners = roundedCorners;
        this.context = context;
    }
    
    /**
     * Needs startAnimation to have run first, because imageView is null until then.
     */
    private void clearImage() {
        imageView.setImageDrawable(null);
    }
    
    @Override
    public boolean prepare(AnimationParams params) {
        // Only stores the params and always returns true. It must come before startAnimation for
        // its margins to take effect.
        layoutConfig = params;
        return true;
    }
    
    @Override
    public void setCallback(AnimationCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public boolean startAnimation(@NonNull FrameLayout container, @NonNull int[] screenShotLocation, @NonNull ImageView procView, @Nullable PreviewConfigHolder.PreviewConfig config) {
        imageView = new RoundedImageView(context);
        if (roundedCorners) {
            imageView.setCornerRadius(ResourceUtil.dpToPx(12.0F));
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // coords is read as left, top, right and bottom margins in pixels, so it needs at least
        // four entries.
        if (layoutConfig != null && layoutConfig.params != null && layoutConfig.params.coords != null) {
            int[] coords = layoutConfig.params.coords;
            layoutParams.leftMargin = coords[0];
            layoutParams.topMargin = coords[1];
            layoutParams.rightMargin = coords[2];
            layoutParams.bottomMargin = coords[3];
        } else {
            // Default margins: 20 dp on each side, the status bar height plus 50 dp on top, and
            // 130 dp at the bottom. For example, at a density of 3 with a 72 px status bar, the
            // top margin is 72 + 150 = 222 px.
            int leftRight = ResourceUtil.sDefaultMargin;
            layoutParams.leftMargin = DimenUtil.dpToPx(20.0F);
            layoutParams.rightMargin = DimenUtil.dpToPx(20.0F);
            layoutParams.topMargin = StatusBarHelper.getStatusBarHeight() + DimenUtil.dpToPx(50.0F);
            layoutParams.bottomMargin = DimenUtil.dpToPx(130F);
        }
        // The view is attached before the animator is set up, so setup receives a view that
        // already has its layout params.
        container.addView(imageView, layoutParams);
        this.container = container;
        animator.setup(imageView, procView, config);
        // Removing before adding keeps a single registration even when startAnimation runs more
        // than once, so the end and cancel handlers fire only once.
        animator.getAnimator().removeListener(animatorListener);
        animator.getAnimator().addListener(animatorListener);
        return true;
    }
    
    @Override
    public boolean animateBitmap(Bitmap bitmap, String params, float[] quadRatioF) {
        // The ImageSaveCompleter decides when and with what the future completes. Any earlier
        // future is replaced, and the method always returns true.
        bitmapFuture = CallbackToFutureAdapter.getFuture(new ImageSaveCompleter(this, bitmap, params, quadRatioF));
        return true;
    }
    
    @Override
    public View getAnimationView() {
        return imageView;
    }
    
    @Override
    public boolean start() {
        if (bitmapFuture == null) {
            Logger2.e("set animation data first");
            return false;
        }
        // Runs on the main thread once the future is done. If get() throws, no bitmap is set, but
        // the transforms are still reset and the animation is still scheduled.
        bitmapFuture.addListener(()-> {
            try {
                Bitmap bitmap = bitmapFuture.get();
                imageView.setImageBitmap(bitmap);
                animator.setBitmap(bitmap);
            } catch (Exception e) {
                Logger2.d();
            }
            // Resets translation and scale to identity so the animation starts from the laid-out
            // position.
            imageView.setTranslationX(0.0F);
            imageView.setTranslationY(0.0F);
            imageView.setScaleX(1.0F);
            imageView.setScaleY(1.0F);
            // The animator starts 400 ms later on the view's thread, posted through the image view
            // itself.
            imageView.postDelayed(()->animator.start(), 400L);
        }, MainThreadExecutor.getInstance());
        return true;
    }
    
    @Override
    public void stop() {
    }
    
    @Override
    public void release() {
        // Does nothing until startAnimation has created the view. The listener is removed after
        // the animator is released.
        if (imageView != null) {
            imageView.setImageDrawable(null);
            container.removeView(imageView);
            bitmapFuture = null;
            animator.release();
            animator.getAnimator().removeListener(animatorListener);
        }
    }

    /**
     * What the preview show/hide runnables reach this controller through.
     */
    static final class ControllerHolder {
        final TakePicController controller;

        ControllerHolder(TakePicController controller) {
            this.controller = controller;
        }
    }

    /**
     * Gives code that holds only a controller reference read access to the private callback. The
     * result can be null.
     */
    static AnimationCallback getPreviewHolder(TakePicController controller) {
        return controller.callback;
    }
}
