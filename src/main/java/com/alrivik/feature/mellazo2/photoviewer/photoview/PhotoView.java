package com.alrivik.feature.mellazo2.photoviewer.photoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.alrivik.feature.mellazo2.photoviewer.h5.PhotoViewCallback;

import app.photoview.PositionListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The picture of a photo viewer page: pinch to zoom, drag a zoomed picture around, drag it down at
 * 1x to leave. Leaving shrinks it back onto the rectangle it was opened from (exit location = that
 * rectangle's centre, image size = its width and height) and then calls the exit listener.
 */
public class PhotoView extends AppCompatImageView {

    /** Told when the finger lifts and the picture was not dragged away. */
    public interface OnFingerUpListener {
        void onFingerUp();
    }

    /** Told once the exit animation has finished. */
    public interface ExitListener {
        void onExit();
    }

    private static final long EXIT_DURATION = 250L;

    final PhotoViewHandler photoHandler;
    int[] exitLocation = new int[2];
    int[] imgSize = new int[2];
    View rootView;
    OnFingerUpListener fingerUpListener;
    PositionListener dragListener;
    private ExitListener exitListener;
    private Function1<? super Integer, Unit> alphaChangeCallback;
    private PhotoViewCallback photoViewCallback;
    private float scale = 1f;
    private boolean exiting;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        photoHandler = new PhotoViewHandler(this);
    }

    public PhotoViewHandler getPhotoHandler() {
        return photoHandler;
    }

    /** Centre (x, y) of the rectangle the picture was opened from, in window coordinates. */
    public void setExitLocation(int[] location) {
        if (location != null && location.length >= 2) {
            exitLocation = location;
        }
    }

    /** Width and height of the rectangle the picture was opened from. */
    public void setImgSize(int[] size) {
        if (size != null && size.length >= 2) {
            imgSize = size;
        }
    }

    /** The page background whose alpha follows the drag. */
    public void setRootView(View view) {
        rootView = view;
    }

    public void setOnViewFingerUpListener(OnFingerUpListener listener) {
        fingerUpListener = listener;
    }

    public void setOnViewDragListener(PositionListener listener) {
        dragListener = listener;
    }

    public void setExitListener(ExitListener listener) {
        exitListener = listener;
    }

    /** Told the background alpha (0..255) while dragging and leaving. */
    public void setAlphaChangeCallback(Function1<? super Integer, Unit> callback) {
        alphaChangeCallback = callback;
    }

    public Function1<? super Integer, Unit> getAlphaChangeCallback() {
        return alphaChangeCallback;
    }

    public void setPhotoViewCallback(PhotoViewCallback callback) {
        photoViewCallback = callback;
    }

    /** Runs the enter-animation-end hook, if one is set. */
    public void onEnterAnimationEnd() {
        Function0<Unit> hook = photoViewCallback == null ? null : photoViewCallback.getOnEnterAnimationEnd();
        if (hook != null) {
            hook.invoke();
        }
    }

    /** Zoom factor of the picture; animatable as "scale". */
    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        scale = value;
        setScaleX(value);
        setScaleY(value);
    }

    void notifyAlpha(int alpha) {
        if (alphaChangeCallback != null) {
            alphaChangeCallback.invoke(alpha);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (exiting) {
            return true;
        }
        photoHandler.onTouchEvent(event);
        return super.onTouchEvent(event) || true;
    }

    /** Leaves: shrinks onto the opening rectangle, then calls the exit listener. */
    public void exit() {
        exitWithAnimation(alphaChangeCallback);
    }

    /** Leaves like {@link #exit()}, reporting the fading background alpha (255..0) to the callback. */
    public void exitWithAnimation(Function1<? super Integer, Unit> alphaCallback) {
        if (exiting) {
            return;
        }
        exiting = true;
        int[] location = new int[2];
        getLocationInWindow(location);
        float centerX = location[0] + getWidth() / 2f;
        float centerY = location[1] + getHeight() / 2f;
        float targetScale = getWidth() == 0 || imgSize[0] == 0 ? 0f : imgSize[0] / (float) getWidth();
        AnimatorSet set = new AnimatorSet();
        ValueAnimator fade = ValueAnimator.ofInt(255, 0);
        fade.addUpdateListener(animation -> {
            int alpha = (Integer) animation.getAnimatedValue();
            if (rootView != null && rootView.getBackground() != null) {
                rootView.getBackground().setAlpha(alpha);
            }
            if (alphaCallback != null) {
                alphaCallback.invoke(alpha);
            }
        });
        set.playTogether(
                ObjectAnimator.ofFloat(this, "scale", getScale(), targetScale),
                ObjectAnimator.ofFloat(this, "translationX", getTranslationX(),
                        getTranslationX() + exitLocation[0] - centerX),
                ObjectAnimator.ofFloat(this, "translationY", getTranslationY(),
                        getTranslationY() + exitLocation[1] - centerY),
                fade);
        set.setDuration(EXIT_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (exitListener != null) {
                    exitListener.onExit();
                }
            }
        });
        set.start();
    }
}
