/*
 * Full-size overlay that plays the capture-to-thumbnail animation. A show call lazily adds a tip
 * label, stops and releases any running animator, picks a new one by type, prepares it and starts
 * it against the camera frame size and thumbnail view, then animates the bitmap. If either step
 * fails the callback gets false at once; otherwise, once the animation view is laid out with
 * positive width, a PreviewStartRunnable is posted to it. hidePreviewAnimation hides the view,
 * releases the animator and reports its flag, and setThumbnailImageView is expected to run before
 * any show.
 */
package com.alrivik.feature.study.edit.task.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.context2.Logger2;
import app.keyboard.StatusBarHelper;
import app.sysinfo.DimenUtil;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import fps.FpsReporter;

public class TakePicPreviewView extends FrameLayout {

    /**
     * Passed to the TakePicController and SharedElementPreview animators.
     */
    private final boolean isCameraPreview;
    private final CameraControlVModel cameraControlVModel;
    /**
     * Handed to PerspectivePreviewController; stays null until setPerspectiveSizeCalculator is
     * called.
     */
    private PerspectiveAnimation.PerspectiveProcessor perspectiveSizeCalculator;
    private RoundedImageView thumbnailImageView;
    /**
     * At most one animator at a time: replaced on every show and cleared on hide.
     */
    private TakePicAnimator currentAnimation;
    private TextView tipTextView;

    public TakePicPreviewView(@NonNull Context context, @NonNull CameraControlVModel cameraControlVModel, boolean isCameraPreview) {
        super(context);
        this.isCameraPreview = isCameraPreview;
        this.cameraControlVModel = cameraControlVModel;
    }

    /**
     * Static entry point so other classes can hide the preview without reaching the private
     * method.
     */
    public static void hidePreviewAnimation(TakePicPreviewView view, ValueCallback callback, boolean b) {
        view.hidePreviewAnimationInner(callback, b);
    }

    /**
     * Lets the layout listener reach the current animator through the outer view.
     */
    static TakePicAnimator getCurrentAnimation(TakePicPreviewView view) {
        return view.currentAnimation;
    }

    private void showPreviewAnimationInner(AnimationType type,
                                           TakePicAnimator.AnimationParams animationParams,
                                           @NonNull Bitmap bitmap, float[] points,
                                           String originalFilePath,
                                           @NonNull ValueCallback<Boolean> callback) {
        // The tip label is created once: grey, 24dp, bold, centred horizontally 12dp below the
        // status bar.
        if (tipTextView == null) {
            tipTextView = new TextView(getContext());
            tipTextView.setTextColor(0xFF999999);
            tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            tipTextView.setTypeface(Typeface.DEFAULT_BOLD);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = StatusBarHelper.getStatusBarHeight() + DimenUtil.dpToPxI(12.0F);
            addView(tipTextView, layoutParams);
        }
        // The previous animator is stopped and released so two animators never drive this view at
        // once.
        if (currentAnimation != null) {
            currentAnimation.stop();
            currentAnimation.release();
            currentAnimation = null;
        }
        // A null type means PERSPECTIVE.
        if (type == null) {
            type = AnimationType.PERSPECTIVE;
        }
        switch (type) {
            case PERSPECTIVE:
                PerspectivePreviewController perspectiveAnimation = new PerspectivePreviewController(getContext(), perspectiveSizeCalculator);
                // The break sits inside the if, so a failed detectImage runs on into the NORMAL
                // case.
                if (perspectiveAnimation.detectImage(bitmap, originalFilePath, points)) {
                    currentAnimation = perspectiveAnimation;
                    break;
                }
                // 透视动画准备失败时回退到普通动画
            case NORMAL:
                currentAnimation = new TakePicController(getContext(), isCameraPreview);
                break;
            case OLD:
                currentAnimation = new SharedElementPreview(getContext(), isCameraPreview);
                break;
        }
        currentAnimation.setCallback(new PreviewCallbackHolder(this, callback));
        int[] frameSize = cameraControlVModel.getFrameSize().getValue();
        // animationParams is null when called from showPreviewAnimation.
        currentAnimation.prepare(animationParams);
        boolean success = currentAnimation.startAnimation(this, frameSize, thumbnailImageView,
                (view, bitmap1) -> {
                    RoundedImageView thumbView = new RoundedImageView(view.getContext());
                    thumbView.setScaleType(view.getScaleType());
                    thumbView.setImageBitmap(bitmap1);
                    thumbView.measure(
                            View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
                    thumbView.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    Matrix matrix = thumbView.getDrawableMatrix();
                    return matrix == null ? thumbView.getImageMatrix() : matrix;
                });
        // The thumbnail view must already be set when the animation starts.
        Logger2.assertTrue(thumbnailImageView != null);
        // The non-short-circuit &= runs animateBitmap even after a failed start; either false
        // gives false, for example true and false give false and the callback gets FALSE.
        success &= currentAnimation.animateBitmap(bitmap, originalFilePath, points);
        if (!success) {
            callback.onReceiveValue(Boolean.FALSE);
            return;
        }
        currentAnimation.getAnimationView().addOnLayoutChangeListener(new Holder() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Layout passes with zero width are ignored; the listener removes itself on the
                // first positive-width pass, so the start runnable is posted only once.
                if (right - left <= 0) {
                    return;
                }
                TakePicPreviewView.getCurrentAnimation(TakePicPreviewView.this).getAnimationView().removeOnLayoutChangeListener(this);
                TakePicPreviewView.getCurrentAnimation(TakePicPreviewView.this).getAnimationView().post(new PreviewStartRunnable(this, callback));
            }
        });
        // Shown only after the layout listener is registered, so the first real layout is not
        // missed.
        setVisibility(VISIBLE);
    }

    private void hidePreviewAnimationInner(ValueCallback callback, boolean success) {
        // Hides before releasing, and the callback runs even when no animator was active.
        setVisibility(GONE);
        if (currentAnimation != null) {
            currentAnimation.release();
            currentAnimation = null;
        }
        callback.onReceiveValue(success);
    }

    public void showPreviewAnimation(AnimationType type, @NonNull Bitmap bitmap, float[] points, String originalFilePath,
                                     @NonNull ValueCallback<Boolean> callback) {
        // The FPS event is tracked before the animation, and trackFpsStart runs when the result
        // arrives.
        FpsReporter.trackFpsEvent("key_fps_camera_take_photo");
        showPreviewAnimationInner(type, null, bitmap, points, originalFilePath, success -> {
            FpsReporter.trackFpsStart("key_fps_camera_take_photo");
            callback.onReceiveValue(success);
        });
    }

    public void showPreviewAnimationWithConfig(AnimationType type,
                                               TakePicAnimator.AnimationParams animationParams,
                                               @NonNull Bitmap bitmap, float[] points,
                                               String originalFilePath,
                                               @NonNull ValueCallback<Boolean> callback) {
        FpsReporter.trackFpsEvent("key_fps_camera_take_photo");
        // Same as showPreviewAnimation, but passes caller-given parameters to the animator's
        // prepare step.
        showPreviewAnimationInner(type, animationParams, bitmap, points, originalFilePath, success -> {
            FpsReporter.trackFpsStart("key_fps_camera_take_photo");
            callback.onReceiveValue(success);
        });
    }

    /**
     * The layout listener that starts the preview animation; PreviewStartRunnable reaches this
     * view through outer.
     */
    abstract class Holder implements View.OnLayoutChangeListener {
        final TakePicPreviewView outer = TakePicPreviewView.this;
    }

    public void setPerspectiveSizeCalculator(PerspectiveAnimation.PerspectiveProcessor calculator) {
        perspectiveSizeCalculator = calculator;
    }

    public void setThumbnailImageView(RoundedImageView imageView) {
        this.thumbnailImageView = imageView;
    }

    /**
     * PERSPECTIVE is the default for a null type and falls back to NORMAL when its image detection
     * fails.
     */
    public enum AnimationType {
        OLD,
        NORMAL,
        PERSPECTIVE
    }
}
