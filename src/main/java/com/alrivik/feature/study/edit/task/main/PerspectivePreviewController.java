/*
 * Runs the take-picture animation in two stages: a perspective warp of the captured bitmap over
 * the image region, then a fly transition from a temporary ImageView to the target view.
 * startAnimation must run first, because it lays out the warp view and the temporary view in the
 * container and attaches the listeners. Until then, animateBitmap returns false and release
 * returns at once. When the warp ends, a PreviewBitmapRunnable holding this controller is run
 * through ThreadManager.execute. The fly's end posts a success result, and a cancel of either
 * stage posts a failure, to the callback through notifyPreview. After release, start returns
 * false.
 */
package com.alrivik.feature.study.edit.task.main;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import debug.DebugUtil;
import app.sysinfo.DimenUtil;
import app.anim.easing.EaseInCubicInterpolator;
import app.anim.easing.EaseOutCubicInterpolator;

import com.alrivik.config.ReleaseConfig;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;
import com.ucweb.common.util.thread.ThreadManager;

public class PerspectivePreviewController implements TakePicAnimator {
    private final Context context;
    /**
     * Processor passed to the warp as its callback; detectImage requires it to be ready. It is
     * never null, because the constructor falls back to PerspectiveFactory.create().
     */
    @NonNull
    private PerspectiveAnimation.PerspectiveProcessor config;
    /**
     * Warp animation, built once in the constructor, so its animator is reused across
     * startAnimation calls.
     */
    private final PerspectiveAnimation startAnimation;
    /**
     * Fly transition from the temporary ImageView to the target view. It is built with keepLayout
     * on, so its end downscales the shown bitmap through BitmapScaleRunnable.
     */
    private final PreviewConfigHolder flyAnimator;
    private ImageView imageView;
    private FrameLayout container;
    private AnimationCallback callback;
    /**
     * Parameters from prepare(); their coords set the temporary ImageView's margins.
     */
    private AnimationParams resultCallback;
    /**
     * Set only by release and never cleared in this class, so a released controller cannot start
     * again.
     */
    private boolean released;
    /**
     * Kept so a later startAnimation call can remove the old listeners before adding new ones. The
     * animators persist, so stale listeners would otherwise report a second time.
     */
    private Animator.AnimatorListener warpListener;
    private Animator.AnimatorListener flyListener;

    /**
     * The callback must be a PreviewCallbackHolder, or the cast throws ClassCastException. With
     * no callback set, the result is dropped.
     */
    public static void notifyPreview(PerspectivePreviewController previewController, boolean success) {
        AnimationCallback callback = previewController.callback;
        if (callback != null) {
            PreviewCallbackHolder previewCallback = (PreviewCallbackHolder) callback;
            TakePicPreviewView.hidePreviewAnimation(previewCallback.view, previewCallback.callback, success);
        }
    }

    public PerspectivePreviewController(Context context, @Nullable PerspectiveAnimation.PerspectiveProcessor config) {
        this.context = context;
        this.config = config != null ? config : PerspectiveAnimation.PerspectiveFactory.create();
        BackgroundColorAnimation.BackgroundView backgroundView = new BackgroundColorAnimation.BackgroundView(context);
        BackgroundColorAnimationBuilder backgroundStartBuilder = new BackgroundColorAnimationBuilder();
        backgroundStartBuilder.setDuration(100L);
        backgroundStartBuilder.setRepeatCount(0x99 << 24);
        backgroundStartBuilder.setShowType(BackgroundColorAnimation.SHOW_TYPE.SHOW);
        backgroundStartBuilder.setShowTiming(BackgroundColorAnimation.SHOW_TIMING.START);
        backgroundStartBuilder.setBackgroundView(true, backgroundView);
        PerspectiveAnimation.Builder2 startAnimationBuilder = new PerspectiveAnimation.Builder2(context);
        startAnimationBuilder.setLogEnabled(ReleaseConfig.isDevRelease());
        // The warp runs 200 ms with ease-in cubic, and logs only in dev releases. The fly below
        // runs 400 ms with ease-out cubic.
        startAnimationBuilder.setDuration(200L);
        startAnimationBuilder.setCallback(this.config);
        startAnimationBuilder.setOverlayEnabled(false);
        startAnimationBuilder.setInterpolator(new EaseInCubicInterpolator());
        startAnimation = startAnimationBuilder.build();
        BackgroundColorAnimationBuilder backgroundDismissBuilder = new BackgroundColorAnimationBuilder();
        backgroundDismissBuilder.setDuration(100L);
        backgroundDismissBuilder.setRepeatCount(0x99 << 24);
        backgroundDismissBuilder.setShowType(BackgroundColorAnimation.SHOW_TYPE.DISMISS);
        backgroundDismissBuilder.setShowTiming(BackgroundColorAnimation.SHOW_TIMING.END);
        backgroundDismissBuilder.setBackgroundView(true, backgroundView);
        flyAnimator = new PreviewConfigHolder(new PreviewConfigHolder.FlyConfig(context)
                .setDuration(400)
                .setDebug(ReleaseConfig.isDevRelease())
                .setKeepLayout(true)
                .setInterpolator(new EaseOutCubicInterpolator()),
                null
        );
    }

    @Override
    public boolean startAnimation(@NonNull FrameLayout containerLayout, @NonNull int[] imageRegion, @NonNull ImageView toImageView, @Nullable PreviewConfigHolder.PreviewConfig matrixProvider) {
        PerspectiveAnimation animation = startAnimation;
        // Removes the views left from an earlier call, so repeated calls do not stack copies.
        containerLayout.removeView(animation.getView());
        containerLayout.removeView(imageView);
        int[] containerLocation = new int[2];
        containerLayout.getLocationInWindow(containerLocation);
        /**
         * 将预览图容器添加到当前activity中，设置容器值与图片所在容器一致
         */
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageRegion[2], imageRegion[3]);
        // imageRegion holds the window x, y, width and height. Subtracting the container's window
        // position gives container-relative margins: region (100, 300, 600, 800) with the
        // container at (0, 200) gives left 100, top 100 and a 600x800 view.
        params.leftMargin = imageRegion[0] - containerLocation[0];
        params.topMargin = imageRegion[1] - containerLocation[1];
        containerLayout.addView(animation.getView(), params);
        container = containerLayout;
        containerLayout.setBackgroundColor(Color.TRANSPARENT);
        imageView = new ImageView(context);
        // 图片容器不拉伸，防止图片失真
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // coords is read as left, top, right and bottom margins. Without a prepare() call, or
        // without coords, the defaults below apply.
        if (resultCallback != null && resultCallback.params != null && resultCallback.params.coords != null) {
            int[] margins = resultCallback.params.coords;
            params.leftMargin = margins[0];
            params.topMargin = margins[1];
            params.rightMargin = margins[2];
            params.bottomMargin = margins[3];
        } else {
            // default margins when no params were given
            params.topMargin = DimenUtil.dpToPx(20.0F);
            params.bottomMargin = DimenUtil.dpToPx(50.0F);
            params.leftMargin = DimenUtil.dpToPx(20.0F);
            params.rightMargin = DimenUtil.dpToPx(20.0F);
        }
        containerLayout.addView(imageView, params);
        // The temporary view stays hidden until the fly shows it. setup makes it the fly's source
        // and toImageView its target.
        imageView.setVisibility(View.INVISIBLE);
        animation.setImageView(imageView);
        PreviewConfigHolder flyAnimator = this.flyAnimator;
        flyAnimator.setup(imageView, toImageView, matrixProvider);
        if (warpListener != null) {
            animation.getAnimator2().removeListener(warpListener);
        }
        // cancelled is reset on each start. Android calls onAnimationEnd after onAnimationCancel,
        // and the flag keeps a cancelled warp from going on to the bitmap step.
        warpListener = new Animator.AnimatorListener() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // The warp's end is not
                // reported directly; only the fly animation's end reports true.
                ThreadManager.execute(new PreviewBitmapRunnable(PerspectivePreviewController.this));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                // A cancelled warp reports failure.
                PerspectivePreviewController.postNotify(PerspectivePreviewController.this, false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        animation.getAnimator2().addListener(warpListener);
        if (flyListener != null) {
            flyAnimator.getAnimator().removeListener(flyListener);
        }
        // Guarded the same way as the warp listener; only an uncancelled fly end reports success.
        flyListener = new Animator.AnimatorListener() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                PerspectivePreviewController.postNotify(PerspectivePreviewController.this, true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                PerspectivePreviewController.postNotify(PerspectivePreviewController.this, false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        flyAnimator.getAnimator().addListener(flyListener);
        // Always true once the views and listeners are in place.
        return true;
    }

    @Override
    public boolean animateBitmap(Bitmap result, String unused, float[] quad) {
        // container is set by startAnimation and cleared by release, so this fails before setup
        // and after teardown.
        if (container == null) {
            DebugUtil.logError("config first");
            return false;
        }
        // The quad is converted to Points against the result bitmap's width and height before the
        // warp gets it.
        Point[] point = BrivaNixImageJsApi.toScaledPoints(quad, result.getWidth(), result.getHeight());
        return startAnimation.warpBitmap(result, point, null);
    }

    @Override
    public View getAnimationView() {
        return startAnimation.getView();
    }

    public boolean detectImage(Bitmap bitmap, String id, float[] quad) {
        // The null checks come before isRecycled, so a null bitmap cannot throw. Rejected input, a
        // processor that is not ready, or fewer than eight quad values all give false.
        if (bitmap == null || quad == null || bitmap.isRecycled()) {
            return false;
        }
        if (!config.isReady()) {
            return false;
        }
        if (quad.length < 8) {
            return false;
        }
        Point[] point = BrivaNixImageJsApi.toScaledPoints(quad, bitmap.getWidth(), bitmap.getHeight());
        // Otherwise the result is whether the warp accepts the scaled points as a convex quad for
        // this bitmap.
        return startAnimation.isConvexQuad(bitmap, point);
    }

    @Override
    public void release() {
        // Before startAnimation there is nothing to tear down and released stays false, so start
        // still works.
        if (container == null) {
            return;
        }
        released = true;
        PerspectiveAnimation animation = startAnimation;
        animation.reset();
        flyAnimator.release();
        container.removeView(animation.getView());
        container.removeView(imageView);
        // Clearing container makes a second release a no-op.
        container = null;
    }

    @Override
    public boolean start() {
        if (released) {
            return false;
        }
        return startAnimation.startAnimation();
    }

    @Override
    public void setCallback(AnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean prepare(AnimationParams resultCallback) {
        this.resultCallback = resultCallback;
        return true;
    }

    @Override
    public void stop() {
        // Cancels only the warp; its listener then posts a failure result.
        startAnimation.cancelAnimation();
    }

    static void postNotify(PerspectivePreviewController previewController, boolean success) {
        // Queues notifyPreview through ThreadManager.post instead of calling it inside the
        // animator callback.
        ThreadManager.post(2, () -> notifyPreview(previewController, success));
    }

    /**
     * Package-level accessors that expose the temporary view, the fly animator and the warp to
     * other classes in this package.
     */
    static ImageView getImageView(PerspectivePreviewController previewController) {
        return previewController.imageView;
    }

    static PreviewConfigHolder getFlyAnimator(PerspectivePreviewController previewController) {
        return previewController.flyAnimator;
    }

    static PerspectiveAnimation getStartAnimation(PerspectivePreviewController previewController) {
        return previewController.startAnimation;
    }
}
