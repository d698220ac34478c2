package com.alrivik.mtransition;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import anim.AnimationParams;

import logging.Logger;

import com.alrivik.mtransition.view.CloneView;

import app.prefs4.SettingsMap;

import java.util.Objects;

public class TransitionBuilder implements AnimationFrameListener {
    /**
     * Holds the start and end values and the delay. onFrame reads all animated properties from it.
     */
    private AnimationParams animParams = new AnimationParams();
    /**
     * attachTo and attachAfter call the mover of the builder passed in, so that builder's mover
     * must be set before those calls.
     */
    ConditionResult mover;
    TransitionBuilder anchor;

    private View transView = null;
    private View sourceView = null;
    int[] sourceLocation = new int[2];  // View相对于transition容器的位移偏移（这里的transition容器指的是当前activity的主decor view）

    /**
     * Null until setOffset runs. After that, applyLocation and setTransView use it again to
     * recompute the base offsets.
     */
    int[] windowOffset = null;
    /**
     * Added to the animated X translation on every frame, so animation values are relative to the
     * source's window position.
     */
    int offsetX = 0;
    int offsetY = 0;  // 对应实际需要在容器view的y值的偏移
    /**
     * Set to true on the builder that another builder's linkTo uses as its anchor.
     */
    boolean anchored = false;
    boolean sameSize = false;

    /**
     * getEventHooks, getExtras and getAttributes all return this same map.
     */
    SettingsMap eventHooks = new SettingsMap();
    /**
     * Takes the source's window position right away. applyLocation reads it again later if the
     * layout has moved.
     */
    public TransitionBuilder(View view) {
        Logger.i(view);
        this.sourceView = view;
        transView = new CloneView(view.getContext());
        ((CloneView)transView).setSourceView(view);
        view.getLocationInWindow(sourceLocation);

    }

    /**
     * Stores the value as the start X translation, the same field that setFromTo sets, so the last
     * call wins.
     */
    public TransitionBuilder setFromAlpha(int alpha) {
        animParams.setFromTranslationX(alpha);
        return this;
    }

    /**
     * Stores the value as the end X translation; linkTo uses this for the horizontal distance to
     * its anchor.
     */
    public TransitionBuilder setFromRotation(int rotation) {
        animParams.setToTranslationX(rotation);
        return this;
    }

    /**
     * x becomes the start Y translation and y the end Y translation, the same fields set by
     * setFromTranslationX and setFromTranslationY.
     */
    public TransitionBuilder setFromTranslation(int x, int y) {
        animParams.setFromTranslationY(x);
        animParams.setToTranslationY(y);
        return this;
    }
    public TransitionBuilder setFromTranslationX(int x) {
        animParams.setFromTranslationY(x);
        return this;
    }
    public TransitionBuilder setFromTranslationY(int y) {
        animParams.setToTranslationY(y);
        return this;
    }

    /**
     * The location must be read again before setOffset, because setOffset derives offsetX and
     * offsetY from sourceLocation.
     */
    void applyLocation() {
        if (sourceView != null) {
            sourceView.getLocationInWindow(sourceLocation);
            // 处理内部滚动的情况. 将activity容器对应的view的内容scroll一下
            transView.setScrollX(sourceView.getScrollX());
            transView.setScrollY(sourceView.getScrollY());
        }
        if (windowOffset != null) {
            setOffset(windowOffset);
        }
    }

    /**
     * Each property is looked up for this time and ratio. Translations add the base offsets: with
     * offsetX 30 and an animated value of 10, the copy sits at 40.
     */
    @Override
    public void onFrame(long curTime, float r) {
        Objects.toString(transView);

        float alpha = animParams.getAlpha(curTime, r);
        transView.setAlpha(alpha);
        float scaleX = animParams.getScaleX(curTime, r);
        transView.setScaleX(scaleX);
        float scaleY = animParams.getScaleY(curTime, r);
        transView.setScaleY(scaleY);
        int translationX = animParams.getTranslationX(curTime, r);
        transView.setTranslationX(offsetX + translationX);
        int translationY = animParams.getTranslationY(curTime, r);
        transView.setTranslationY(offsetY + translationY);
        int rotationX = animParams.getRotationX(curTime, r);
        transView.setRotationX(rotationX);
        int rotationY = animParams.getRotationY(curTime, r);
        transView.setRotationY(rotationY);
        int rotation = animParams.getRotation(curTime, r);
        transView.setRotation(rotation);
        // A replacement view set through setTransView can run its own drawing for each frame.
        if (transView instanceof AnimationFrameListener) {
            AnimationFrameListener frameListener = (AnimationFrameListener) transView;
            frameListener.onFrame(curTime, r);
        }

        transView.invalidate();
    }

    /**
     * The copy is removed from its current parent first, so the mover gets it with no parent.
     */
    public TransitionBuilder attachTo(@NonNull TransitionBuilder transition) {
        if (transView.getParent() != null) {
            ((ViewGroup)transView.getParent()).removeView(transView);
        }
        transition.mover.attachTo(TransitionBuilder.this, transition);
        return this;
    }

    /**
     * Stores x and y as the start and end alpha; animateAlpha calls this method.
     */
    public TransitionBuilder setScale(float x, float y) {
        animParams.setFromAlpha(x);
        animParams.setToAlpha(y);
        return this;
    }


    public TransitionBuilder attachAfter(@NonNull TransitionBuilder transition) {
        if (transView.getParent() != null) {
            ((ViewGroup)transView.getParent()).removeView(transView);
        }
        transition.mover.attachAfter(TransitionBuilder.this, transition);
        return this;
    }

    /**
     * Does nothing once setTransView has put a view other than a CloneView in place of the copy.
     */
    void refreshClone() {
        if (transView instanceof CloneView) {
            ((CloneView)transView).refresh();
        }
    }
    View getTransView() {
        return transView;
    }

    public SettingsMap getEventHooks() {
        return eventHooks;
    }

    /**
     * Measured height, which is 0 until the source has been measured; getWidth behaves the same
     * way.
     */
    public int getHeight() {
        return sourceView.getMeasuredHeight();
    }

    /**
     * Returns the live array, not a copy, so changing it changes the offsets that setOffset works
     * out.
     */
    public int[] getLocation() {
        return sourceLocation;
    }

    long getDelay() {
        return animParams.getDelay();
    }

    public View getSourceView() {
        return sourceView;
    }

    public int getWidth() {
        return sourceView.getMeasuredWidth();
    }

    /**
     * Rejects a listener that is not a View. The swap only happens while the current copy has a
     * parent; otherwise nothing changes. The new view takes the given size, or the source's
     * measured size if the params are null, and then gets the base offset again.
     */
    public TransitionBuilder setTransView(AnimationFrameListener transView, @NonNull ViewGroup.LayoutParams view) {
        if (!(transView instanceof View)) {
            throw new IllegalArgumentException("transView 必须是View");
        }
        if (this.transView.getParent() != null) {
            ViewGroup parent = (ViewGroup)this.transView.getParent();
            parent.removeView(this.transView);
            this.transView = (View)transView;
            if (view != null) {
                parent.addView((View)transView, new ViewGroup.LayoutParams(view.width, view.height));
            } else {
                int width = sourceView.getMeasuredWidth();
                int height = sourceView.getMeasuredHeight();
                parent.addView(this.transView, new ViewGroup.LayoutParams(width, height));
            }
            if (windowOffset != null) {
                setOffset(windowOffset);
            }
        }
        return this;
    }

    /**
     * x and y become the start and end X scale; animateScaleX calls this method.
     */
    public TransitionBuilder setTranslation(float x, float y) {
        animParams.setFromScaleX(x);
        animParams.setToScaleX(y);
        return this;
    }
    /**
     * Sets only the end X scale.
     */
    public TransitionBuilder setScaleFrom(float scale) {
        animParams.setToScaleX(scale);
        return this;
    }
    /**
     * The arguments become the start and end Y scale; animateScaleY calls this method.
     */
    public TransitionBuilder setFromScale(float scaleX, float scaleY) {
        animParams.setFromScaleY(scaleX);
        animParams.setToScaleY(scaleY);
        return this;
    }
    /**
     * Sets only the end Y scale.
     */
    public TransitionBuilder setScaleTo(float scale) {
        animParams.setToScaleY(scale);
        return this;
    }

    /**
     * Only a CloneView takes a background color; for any other view this does nothing.
     */
    public TransitionBuilder setBgColor(int color) {
        if (transView instanceof CloneView) {
            ((CloneView)transView).setBgColor(color);
        }

        return this;
    }

    TransitionBuilder setDelay(long delay, boolean delayCalculated) {
        animParams.setDelay(delay, delayCalculated);
        return this;
    }

    /**
     * Only offset[1] is used. A source at (30, 500) with offset (0, 80) gives offsetX 30 and
     * offsetY 420. Applying them at once puts the copy over the source before the first frame.
     */
    void setOffset(int[] offset) {
        this.windowOffset = offset;
        offsetX = sourceLocation[0];
        offsetY = sourceLocation[1] - offset[1];
        transView.setTranslationX(offsetX);
        transView.setTranslationY(offsetY);
    }

    // 设置支点
    public TransitionBuilder setPivotX(float pivotx) {
        transView.setPivotX(pivotx);
        return this;
    }
    // 设置目标view的旋转center点。 默认是中点。
    public TransitionBuilder setPivotY(float pivotx) {
        transView.setPivotY(pivotx);
        return this;
    }
    /**
     * Only affects a CloneView copy.
     */
    public TransitionBuilder setUseBitmap(boolean useBitmap) {
        if (transView instanceof CloneView) {
            ((CloneView)transView).setUseBitmap(useBitmap);
        }
        return this;
    }

    void setVisibility(int visibility) {
        transView.setVisibility(visibility);
    }

    /**
     * Stores the X and Y gaps to the anchor as end translations. An anchor at (100, 300) and this
     * builder at (20, 200) give 80 and 100.
     */
    public TransitionBuilder linkTo(TransitionBuilder builder, boolean sameWidth) {
        this.anchor = builder;
        builder.anchored = true;
        sameSize = sameWidth;
        setFromRotation(builder.sourceLocation[0] - this.sourceLocation[0]);
        setFromTranslationY(anchor.sourceLocation[1] - this.sourceLocation[1]);

        if (sameWidth) {
            int width1, width2;
            // Uses the laid-out width of the source, or of the copy if there is no source.
            if (builder.sourceView != null) {
                width1 = builder.sourceView.getWidth();
            } else {
                width1 = builder.transView.getWidth();
            }
            if (sourceView != null) {
                width2 = sourceView.getWidth();
            } else {
                width2 = transView.getWidth();
            }

            // A zero width leaves the scale alone and avoids dividing by zero.
            if (width1 != 0 && width2 != 0) {
                // A pivot at the top-left keeps the scaled copy's corner on its linked position.
                this.setPivotX(0);
                this.setPivotY(0);

                // Float division is needed: integer division would give 270 / 540 as 0 instead of
                // 0.5. The result is used as both the end X scale and the end Y scale.
                float scale = (float)(width1) / (float) (width2);
                this.setScaleFrom(scale);
                this.setScaleTo(scale);
            }
        }

        return this;
    }
    /**
     * from and to become the start and end X translation; animateTranslationX calls this method.
     */
    public TransitionBuilder setFromTo(int from, int to) {
        animParams.setFromTranslationX(from);
        animParams.setToTranslationX(to);
        return this;
    }

    public SettingsMap getExtras() {
        return getEventHooks();
    }

    public SettingsMap getAttributes() {
        return getEventHooks();
    }

    public TransitionBuilder setUseBitmap2(boolean useBitmap) {
        return setUseBitmap(useBitmap);
    }

    public TransitionBuilder animateAlpha(float from, float to) {
        return setScale(from, to);
    }

    public TransitionBuilder animateTranslationX(int from, int to) {
        return setFromTo(from, to);
    }

    /**
     * Passes through to setFromTranslation, so from and to become the start and end Y translation.
     */
    public TransitionBuilder animateTranslationY(int from, int to) {
        return setFromTranslation(from, to);
    }

    public TransitionBuilder animateScaleX(float from, float to) {
        return setTranslation(from, to);
    }

    public TransitionBuilder animateScaleY(float from, float to) {
        return setFromScale(from, to);
    }
}
