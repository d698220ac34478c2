/*
 * Shows a captured image over a container, then shrinks it toward a small spot while the backdrop
 * fades. The call order is setCallback, then startAnimation, which adds a RoundedImageView with
 * fixed margins. Next, animateBitmap fills that view from a bitmap or a file, and start resets
 * transforms and runs playEnterAnimation 300 ms later. PreviewAnimatorListener then hands the
 * image to the target view and reports through the callback. release marks the preview released
 * and removes the view, which the listener checks; the static accessors let that listener read
 * private state.
 */
package com.alrivik.feature.study.edit.task.main;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import imageloader.ImageLoader;
import app.keyboard.StatusBarHelper;
import app.sysinfo.DimenUtil;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import java.io.File;

public class SharedElementPreview implements TakePicAnimator {

    private final Context context;

    /**
     * PreviewAnimatorListener casts this to PreviewCallbackHolder when the animation ends or is
     * cancelled.
     */
    private TakePicAnimator.AnimationCallback callback;

    /**
     * Set only when the image came from a file, so the listener can reload it into the target when
     * the drawable holds no bitmap.
     */
    private String imagePath;

    private RoundedImageView imageView;

    private FrameLayout container;

    private final boolean rounded;

    private ImageView targetView;

    /**
     * Set by release and never cleared.
     */
    private boolean released;

    public SharedElementPreview(Context context, boolean rounded) {
        this.rounded = rounded;
        this.context = context;
    }

    public static void playEnterAnimation(SharedElementPreview preview) {
        // The scale factors divide by the view size, so an unmeasured view skips the animation and
        // only loses its image; no listener is attached on that path.
        if (preview.imageView.getWidth() > 0 && preview.imageView.getHeight() > 0) {
            // The target is "backgroundColor" on the container, so the animator calls a matching
            // setter by reflection.
            ValueAnimator animator = ObjectAnimator.ofInt(preview.container, "backgroundColor", Color.parseColor("#CC000000"), Color.parseColor("#10000000"));
            animator.setEvaluator(new ArgbEvaluator());
            int margin = ResourceUtil.defaultMargin;
            // Both scales shrink the view toward a 50 dp square; for a 1000 px wide view at 3x
            // density, 150 / 1000 gives 0.15.
            float scaleX = (float) DimenUtil.dpToPx(50f) / preview.imageView.getWidth();
            float scaleY = (float) DimenUtil.dpToPx(50f) / preview.imageView.getHeight();
            // Translations count from the laid-out position, since start zeroed them before this
            // runs.
            float translationX = (float) (DimenUtil.getScreenWidth() / 2f) - DimenUtil.dpToPx(78f) + preview.imageView.getHeight() * scaleY / 2;
            float translationY = (float) (DimenUtil.getScreenHeight() / 2f) - DimenUtil.dpToPx(152f) + preview.imageView.getHeight() * scaleY / 2;
            ObjectAnimator translateX = ObjectAnimator.ofFloat(preview.imageView, "translationX", 0f, translationX);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(preview.imageView, "translationY", 0f, translationY);
            ObjectAnimator scalerX = ObjectAnimator.ofFloat(preview.imageView, "scaleX", 1f, scaleX);
            ObjectAnimator scalerY = ObjectAnimator.ofFloat(preview.imageView, "scaleY", 1f, scaleY);

            AnimatorSet set = new AnimatorSet();
            // All five animators, backdrop colour included, run together for 350 ms under one
            // accelerating interpolator.
            set.play(translateX).with(translateY).with(scalerX).with(scalerY).with(animator);
            set.setInterpolator(new AccelerateInterpolator());
            set.setDuration(350);
            set.addListener(new PreviewAnimatorListener(preview));
            set.start();
        } else {
            preview.imageView.setImageDrawable(null);
        }
    }

    static Context getContext(SharedElementPreview preview) {
        return preview.context;
    }

    static String getImagePath(SharedElementPreview preview) {
        return preview.imagePath;
    }

    static boolean isReleased(SharedElementPreview preview) {
        return preview.released;
    }

    static TakePicAnimator.AnimationCallback getCallback(SharedElementPreview preview) {
        return preview.callback;
    }

    static RoundedImageView getImageView(SharedElementPreview preview) {
        return preview.imageView;
    }

    static ImageView getTargetView(SharedElementPreview preview) {
        return preview.targetView;
    }

    /**
     * Drops the drawable but leaves the view attached to the container.
     */
    static void clearImage(SharedElementPreview preview) {
        preview.imageView.setImageDrawable(null);
    }

    @Override
    public boolean prepare(TakePicAnimator.AnimationParams params) {
        return false;
    }

    @Override
    public void setCallback(TakePicAnimator.AnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean startAnimation(@NonNull FrameLayout container, @NonNull int[] startBounds, @NonNull ImageView targetView, @Nullable PreviewConfigHolder.PreviewConfig params) {
        imageView = new RoundedImageView(context);
        // The rounded flag, fixed at construction, decides whether the view gets a 12 dp corner
        // radius.
        if (rounded) {
            imageView.setCornerRadius(ResourceUtil.convertDpToPixel(12f));
        }
        this.targetView = targetView;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = ResourceUtil.defaultMargin;
        lp.leftMargin = DimenUtil.dpToPx(20f);
        lp.rightMargin = DimenUtil.dpToPx(20f);
        // The top margin clears the status bar plus 50 dp, and the bottom keeps 130 dp free below
        // the image.
        int paddingTop = StatusBarHelper.getStatusBarHeight() + DimenUtil.dpToPx(50f);
        lp.topMargin = paddingTop;
        lp.bottomMargin = DimenUtil.dpToPx(130f);
        container.addView(imageView, lp);
        // The container is kept for start, release and the backdrop colour animation.
        this.container = container;
        return true;
    }

    @Override
    public boolean animateBitmap(Bitmap bitmap, String imagePath, float[] imageCorners) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // The file is loaded skipping both memory and disk cache, so a file rewritten at the
            // same path is read fresh.
            this.imagePath = imagePath;
            ImageLoader.with(context)
                    .load(new File(imagePath))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }
        return true;
    }

    @Override
    public View getAnimationView() {
        return imageView;
    }

    @Override
    public void release() {
        // The flag is set even when no view was ever created, so a listener firing later still
        // sees the release.
        released = true;
        if (imageView != null) {
            imageView.setImageDrawable(null);
            container.removeView(imageView);
            imagePath = null;
        }
    }

    @Override
    public boolean start() {
        // Backdrop and transforms are reset so each run starts at full size. playEnterAnimation
        // needs a measured view, and the 300 ms delay gives layout time to happen first.
        container.setBackgroundColor(Color.parseColor("#CC000000"));
        imageView.setTranslationX(0);
        imageView.setTranslationY(0);
        imageView.setScaleX(1f);
        imageView.setScaleY(1f);
        imageView.postDelayed(() -> playEnterAnimation(SharedElementPreview.this), 300);
        return true;
    }

    @Override
    public void stop() {

    }
}
