/*
 * Animates a bitmap from one on-screen rectangle to another. Each rectangle is described by a
 * LocationProvider that gives its window position and shown size. Call setFromTarget and
 * setToTarget, then startTransform. startTransform sizes and places the ImageView over the source
 * rectangle, then runs a 500 ms animation of scale and translation about the top-left pivot until
 * the image covers the target. It reports true through the callback on a normal end, and false
 * when the animation is cancelled or a target is missing.
 */
package com.alrivik.feature.study.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * 将图片从 fromTarget 的位置缩放并移动到 toTarget 位置的动画
 *
 * 通过 scaleX scaleY translationX translationY 实现缩放和移动
 */
public class PhotoTransformAnimationLayer extends FrameLayout {

    /**
     * Holds the end values of the transform. Each component grows linearly from identity (scale 1,
     * translation 0) to these values as the animation runs from 0 to 1.
     */
    private static class TransformState {
        private float translationX;
        private float translationY;
        private float scaleX;
        private float scaleY;

        static float getScaleX(TransformState state) {
            return state.scaleX;
        }

        static float getScaleY(TransformState state) {
            return state.scaleY;
        }

        static float getTranslationX(TransformState state) {
            return state.translationX;
        }

        static float getTranslationY(TransformState state) {
            return state.translationY;
        }

        static void setScaleX(TransformState state, float scaleX) {
            state.scaleX = scaleX;
        }

        static void setScaleY(TransformState state, float scaleY) {
            state.scaleY = scaleY;
        }

        static void setTranslationX(TransformState state, float translationX) {
            state.translationX = translationX;
        }

        static void setTranslationY(TransformState state, float translationY) {
            state.translationY = translationY;
        }
    }

    private final ImageView imageView;
    /**
     * A provider reports its window location and its shown size in pixels.
     */
    private LocationProvider fromTarget;
    private LocationProvider toTarget;
    private ValueAnimator animator;
    private final int[] locationInWindow = new int[2];
    /**
     * Forces startTransform to measure the targets again; positions are taken only when a target
     * reference has changed.
     */
    private boolean needsRelayout = false;
    /**
     * Built as one element and read by the update listener at every frame; it stays unchanged
     * while the same targets are reused.
     */
    private TransformState[] transformStates;

    public PhotoTransformAnimationLayer(@NonNull Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);
    }

    public void setFromTarget(LocationProvider fromTarget) {
        // Compared by reference. The flag stays set until startTransform rebuilds the states.
        needsRelayout |= this.fromTarget != fromTarget;
        this.fromTarget = fromTarget;
    }

    public void setToTarget(LocationProvider toTarget) {
        // Same reference rule as setFromTarget.
        needsRelayout |= this.toTarget != toTarget;
        this.toTarget = toTarget;
    }

    /**
     * The bitmap is set on the image only when the animation starts and is cleared at its end or
     * cancel. The layer is made visible at start and is not hidden again here. The callback gets
     * exactly one result per call.
     */
    public void startTransform(@NonNull Bitmap bitmap, @NonNull ValueCallback<Boolean> callback) {
        final LocationProvider fromTarget = this.fromTarget;
        final ImageView imageView = this.imageView;
        final LocationProvider toTarget = this.toTarget;
        // Measures only when both targets exist and one of them has changed. Otherwise the
        // previous states and image layout are reused even if the targets have moved on screen.
        if (fromTarget != null && toTarget != null && needsRelayout) {
            int[] fromLocation = new int[2];
            fromTarget.getLocation(fromLocation);
            int[] toLocation = new int[2];
            toTarget.getLocation(toLocation);
            transformStates = new TransformState[1];
            transformStates[0] = new TransformState();

            // The ratio of target size to source size is the final scale. For example, a source
            // 200 px wide and a target 50 px wide give a scaleX of 0.25.
            TransformState.setScaleX(transformStates[0], ((float)toTarget.getShowWidth()) / fromTarget.getShowWidth());
            TransformState.setScaleY(transformStates[0], ((float)toTarget.getShowHeight()) / fromTarget.getShowHeight());

            // The final shift is the difference between the two top-left window positions. A
            // source at x=100 and a target at x=20 give a translationX of -80.
            TransformState.setTranslationX(transformStates[0], toLocation[0] - fromLocation[0]);
            TransformState.setTranslationY(transformStates[0], toLocation[1] - fromLocation[1]);

            final int[] layerLocation = this.locationInWindow;
            getLocationInWindow(layerLocation);
            LayoutParams layoutParams = new LayoutParams(fromTarget.getShowWidth(), fromTarget.getShowHeight());
            // The margins turn the source's window coordinates into coordinates inside this layer,
            // so the image sits exactly over the source before it moves.
            layoutParams.leftMargin = fromLocation[0] - layerLocation[0];
            layoutParams.topMargin = fromLocation[1] - layerLocation[1];
            String.format(
                    Locale.CHINA,
                    "config image view (%d * %d) at top-left (%d,%d) and transform x:%f y%f to view(%d * %d) ",
                    fromTarget.getShowWidth(),
                    fromTarget.getShowHeight(),
                    layoutParams.leftMargin,
                    layoutParams.topMargin,
                    TransformState.getTranslationX(transformStates[0]),
                    TransformState.getTranslationY(transformStates[0]),
                    toTarget.getShowWidth(),
                    toTarget.getShowHeight()
            );
            imageView.setLayoutParams(layoutParams);
            needsRelayout = false;
        }
        if (fromTarget != null && toTarget != null) {
            if (animator != null) {
                // Cancelling a running animation reports false to that earlier call's callback
                // before the new animation starts.
                animator.cancel();
            }
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(500);
            // A top-left pivot keeps the scaled image's corner at its translated position, so
            // scale and translation can be applied independently.
            imageView.setPivotX(0);
            imageView.setPivotY(0);
            animator.addUpdateListener(animation -> {
                final float value = (float)animation.getAnimatedValue();
                // Interpolates from 1 to the end scale. With an end scale of 0.25 at value 0.5,
                // the scale is 1 - 0.75 * 0.5 = 0.625, and a translation of -80 becomes -40.
                imageView.setScaleX(1 - (1 - TransformState.getScaleX(transformStates[0])) * value);
                imageView.setScaleY(1 - (1 - TransformState.getScaleY(transformStates[0])) * value);
                imageView.setTranslationX(TransformState.getTranslationX(transformStates[0]) * value);
                imageView.setTranslationY(TransformState.getTranslationY(transformStates[0]) * value);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setVisibility(VISIBLE);
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    imageView.setImageBitmap(null);
                    // Android calls onAnimationEnd after onAnimationCancel, so this flag keeps the
                    // callback from firing a second time with true.
                    cancelled = true;
                    callback.onReceiveValue(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cancelled) {
                        return;
                    }
                    imageView.setImageBitmap(null);
                    callback.onReceiveValue(true);
                }
            });
            animator.start();
        } else {
            // A missing target gives an immediate false, with no animation and no change to the
            // view.
            callback.onReceiveValue(false);
        }
    }

    public interface LocationProvider {
        void getLocation(int[] location);
        int getShowWidth();
        int getShowHeight();
    }
}
