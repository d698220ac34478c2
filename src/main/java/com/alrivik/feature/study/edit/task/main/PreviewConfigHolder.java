/*
 * Animates a captured bitmap from one ImageView to the place where another ImageView will display
 * it, by scaling and translating the source view. It then hides the source and shows the bitmap in
 * the target. Callers run setup, then setBitmap, then start; release cancels the animation and
 * drops the references. The target rect comes from a PreviewConfig matrix, by default one computed
 * by laying out a throwaway ImageView at the target's size. Both the end and the cancel of the
 * animation run resetViews, which also queues BitmapScaleRunnable when FlyConfig keeps layout.
 */
package com.alrivik.feature.study.edit.task.main;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import debug.DebugUtil;

import java.util.Locale;

/**
 * 该类用于从 A view 到 B view 的过度动画处理
 */
public class PreviewConfigHolder {

    private final FlyConfig config;
    /**
     * One 0-to-1 animator is reused for every start. Its duration is read from FlyConfig only in
     * the constructor, so later changes to the config do not reach it.
     */
    private final ValueAnimator animator;

    private ImageView fromView;
    private ImageView toView;
    private PreviewConfig matrixProvider;
    private Bitmap bitmap;
    private ValueAnimator.AnimatorUpdateListener updateListener;
    private Animator.AnimatorListener animatorListener;
    private boolean released;

    PreviewConfigHolder(FlyConfig flyConfig, NoOpHolder unused) {
        config = flyConfig;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(FlyConfig.getDuration(flyConfig));
    }

    public void setup(ImageView from, ImageView to, PreviewConfig matrixProvider) {
        fromView = from;
        toView = to;
        // A GONE view takes no layout space and has no size to measure. INVISIBLE keeps it hidden
        // but lets it be laid out, so the target rect can be computed.
        if (to.getVisibility() == View.GONE) {
            toView.setVisibility(View.INVISIBLE);
        }
        // A null provider selects the default matrix computation.
        this.matrixProvider = matrixProvider != null ? matrixProvider : new DefaultMatrixProvider();
    }

    public ValueAnimator getAnimator() {
        return animator;
    }


    public void release() {
        released = true;
        bitmap = null;
        animator.cancel();
        toView = null;
        matrixProvider = null;
        fromView.setImageBitmap(null);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean start() {
        // Refuses to run after release or without a usable bitmap.
        if (released || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        fromView.setVisibility(View.VISIBLE);
        fromView.setImageBitmap(bitmap);

        RectF bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF oldRect = new RectF(bitmapRect);
        int[] oldLocation = new int[2];
        fromView.getLocationInWindow(oldLocation);
        // Source rect: the bitmap bounds as fromView currently draws them, together with
        // fromView's window position.
        fromView.getImageMatrix().mapRect(oldRect);

        RectF newRect = new RectF(bitmapRect);
        int[] newLocation = new int[2];
        toView.getLocationInWindow(newLocation);
        // Target rect: the bitmap bounds under the matrix toView would use, together with toView's
        // window position.
        Matrix matrix = matrixProvider.provideMatrix(toView, bitmap);
        matrix.mapRect(newRect);


        // The translation moves the source center onto the target center in window coordinates,
        // and the scale is the size ratio. For example, source center (300, 500) with width 600
        // and target center (100, 150) with width 200 give translation (-200, -350) and a scale of
        // about 0.333.
        int translationX = (int) (newLocation[0] + newRect.centerX() - (oldLocation[0] + oldRect.centerX()));
        int translationY = (int) (newLocation[1] + newRect.centerY() - (oldLocation[1] + oldRect.centerY()));
        // A zero-width or zero-height source rect makes the float division give infinity or NaN
        // instead of throwing.
        final float scaleX = newRect.width() / oldRect.width();
        final float scaleY = newRect.height() / oldRect.height();
        if (FlyConfig.isDebug(config)) {
            String msg = String.format(
                    Locale.CHINA,
                    "start animation \n" +
                            "translate_x: %d ; translate_y : %d ; scale_x : %.3f ; scale_y : %.3f\n" +
                            "from location(%d,%d)-%s  to location(%d,%d)-%s",
                    translationX, translationY, scaleX, scaleY,
                    oldLocation[0], oldLocation[1], oldRect, newLocation[0], newLocation[1], newRect
            );
            // A 0x0 target rect means toView has no measured size. In debug mode, the state of
            // toView and of every ancestor ViewGroup is logged and DebugUtil.onError is called.
            if (newRect.width() == 0 && newRect.height() == 0) {
                StringBuilder viewTreeVisibleString = new StringBuilder();
                View parentGroup = toView;

                do {
                    // The walk stops at the first parent that is not a ViewGroup, which is the top
                    // of the view hierarchy.
                    if (parentGroup!= null && parentGroup.getParent() instanceof ViewGroup) {
                        parentGroup = (ViewGroup) parentGroup.getParent();
                    } else {
                        break;
                    }
                    if (parentGroup != null) {
                        viewTreeVisibleString
                                .append("\n->")
                                .append(parentGroup.getClass().getCanonicalName())
                                .append(";visible:")
                                .append(parentGroup.getVisibility())
                                .append(";attach:")
                                .append(parentGroup.isAttachedToWindow())
                                .append(";w*h:")
                                .append(parentGroup.getMeasuredWidth())
                                .append("*")
                                .append(parentGroup.getMeasuredHeight())
                        ;
                    }
                } while (true);
                String msgInvisible = String.format(Locale.CHINA,
                        "start animation error\n" +
                                "to image view is not ready ; check state \n" +
                                "visible:%d (should not be View.GONE) \n" +
                                "attach_to_window: %b (should be true) \n" +
                                "measure_width:%d (should > 0) measure_height:%d (should > 0) \n" +
                                "!!!! all view group parent should not be GONE !!! %s",
                        toView.getVisibility(),
                        toView.isAttachedToWindow(),
                        toView.getMeasuredWidth(),
                        toView.getMeasuredHeight(),
                        viewTreeVisibleString.toString()
                );
                Log.e("ImageViewAnimation", msgInvisible);
                DebugUtil.onError();
            }
        }
        // The animator is shared, so the previous start's listener, with its old scale and
        // translation, must be removed first.
        if (updateListener != null) {
            animator.removeUpdateListener(updateListener);
        }
        updateListener = animationInner -> {
            float value = (Float) animationInner.getAnimatedValue();
            // Interpolates linearly in the animated value: the scale goes from 1 to the target
            // ratio, and the translation from 0 to the full offset. At 0.5 with scaleX 0.333, the
            // scale is about 0.667.
            fromView.setScaleX(1 + (scaleX - 1) * value);
            fromView.setScaleY(1 + (scaleY - 1) * value);
            fromView.setTranslationX(translationX * value);
            fromView.setTranslationY(translationY * value);
        };
        if (animatorListener != null) {
            animator.removeListener(animatorListener);
        }
        // Without a configured interpolator, the animator keeps the one it already has.
        if (FlyConfig.getInterpolator(config) != null) {
            animator.setInterpolator(FlyConfig.getInterpolator(config));
        }
        animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both end and cancel reset the views, so the target view ends up showing the
                // bitmap either way.
                resetViews(PreviewConfigHolder.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resetViews(PreviewConfigHolder.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        animator.addUpdateListener(updateListener);
        animator.addListener(animatorListener);
        animator.start();
        return true;
    }

    /**
     * Returns fromView to the identity transform and hides it, then shows the bitmap in toView.
     * The matrix is taken now, before posting, and BitmapScaleRunnable later uses it to downscale
     * the bitmap to its displayed size.
     */
    static void resetViews(PreviewConfigHolder holder) {
        holder.fromView.setTranslationY(0f);
        holder.fromView.setTranslationX(0f);
        holder.fromView.setScaleX(1f);
        holder.fromView.setScaleY(1f);
        holder.fromView.setVisibility(View.INVISIBLE);
        holder.toView.setVisibility(View.VISIBLE);
        holder.toView.setImageBitmap(holder.bitmap);
        final ImageView imageView = holder.toView;
        final Bitmap bitmap = holder.bitmap;
        final Matrix matrix = holder.matrixProvider.provideMatrix(imageView, bitmap);
        if (FlyConfig.isKeepLayout(holder.config)) {
            imageView.post(new BitmapScaleRunnable(bitmap, matrix, imageView));
        }
    }

    /**
     * Supplies the matrix a view would use to draw a bitmap; start uses it to find the target
     * rect.
     */
    public interface PreviewConfig {

        Matrix provideMatrix(ImageView view, Bitmap bitmap);
    }

    public static class DefaultMatrixProvider implements PreviewConfig {

        @Override
        public Matrix provideMatrix(ImageView view, Bitmap bitmap) {
            // A throwaway ImageView with the target's scale type is measured and laid out at the
            // target's measured size. It yields the image matrix without changing the real view.
            ImageView fakeView = new ImageView(view.getContext());
            fakeView.setScaleType(view.getScaleType());
            fakeView.setImageBitmap(bitmap);
            fakeView.measure(
                    View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), View.MeasureSpec.EXACTLY)
            );
            fakeView.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            return fakeView.getImageMatrix();
        }
    }

    /**
     * Settings for the fly animation, chained through setters that return this. Unset fields keep
     * the Java defaults: 0 duration, false flags and a null interpolator.
     */
    public static class FlyConfig {

        private final Context context;
        private long duration;
        private boolean debug;
        private boolean keepLayout;
        private TimeInterpolator interpolator;

        public FlyConfig(Context context) {
            this.context = context;
        }

        public FlyConfig setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public FlyConfig setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public FlyConfig setKeepLayout(boolean keepLayout) {
            this.keepLayout = keepLayout;
            return this;
        }

        public FlyConfig setInterpolator(TimeInterpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        static boolean isDebug(FlyConfig flyConfig) {
            return flyConfig.debug;
        }

        static long getDuration(FlyConfig flyConfig) {
            return flyConfig.duration;
        }

        static boolean isKeepLayout(FlyConfig flyConfig) {
            return flyConfig.keepLayout;
        }

        static TimeInterpolator getInterpolator(FlyConfig flyConfig) {
            return flyConfig.interpolator;
        }
    }
}
