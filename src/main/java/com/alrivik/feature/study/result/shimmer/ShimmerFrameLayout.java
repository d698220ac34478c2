/*
 * Frame layout that draws an animated shimmer from a ShimmerDrawable on top of its children. Every
 * constructor creates the drawable and calls init, which builds a Shimmer from the XML attributes
 * (with the colored or plain builder) or uses the defaults. The animation follows the view
 * lifecycle: the drawable may start it on attach, it stops on detach, and it pauses while the view
 * is hidden, with pendingRestart recording that it should resume once the view is visible again.
 */
package com.alrivik.feature.study.result.shimmer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;

public class ShimmerFrameLayout extends FrameLayout {
    /**
     * Paint handed to setLayerType when the shimmer asks for a hardware layer.
     */
    private final Paint layerPaint;
    private final ShimmerDrawable shimmerDrawable;
    /**
     * Whether dispatchDraw paints the shimmer; only hideShimmer clears it, and startShimmer or
     * becoming visible sets it again.
     */
    private boolean visible;
    /**
     * Set when the view is hidden mid-animation so onVisibilityChanged can resume it later;
     * stopShimmer and hideShimmer clear it.
     */
    private boolean pendingRestart;

    public ShimmerFrameLayout(Context context) {
        super(context);
        layerPaint = new Paint();
        shimmerDrawable = new ShimmerDrawable();
        visible = true;
        pendingRestart = false;
        init(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        layerPaint = new Paint();
        shimmerDrawable = new ShimmerDrawable();
        visible = true;
        pendingRestart = false;
        init(context, attrs);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layerPaint = new Paint();
        shimmerDrawable = new ShimmerDrawable();
        visible = true;
        pendingRestart = false;
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShimmerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        layerPaint = new Paint();
        shimmerDrawable = new ShimmerDrawable();
        visible = true;
        pendingRestart = false;
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        setWillNotDraw(false);
        // With this view as callback, the drawable's invalidations reach the view, which
        // verifyDrawable accepts.
        shimmerDrawable.setCallback(this);

        if (attrs == null) {
            setShimmer(new Shimmer.ShimmerBuilder().build());
            return;
        }

        // Uses the colored builder only when shimmer_colored is present and true; the TypedArray
        // is recycled in finally even if building throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShimmerFrameLayout, 0, 0);
        try {
            setShimmer((a.hasValue(R.styleable.ShimmerFrameLayout_shimmer_colored)
                            && a.getBoolean(R.styleable.ShimmerFrameLayout_shimmer_colored, false)
                            ? new Shimmer.ColoredShimmerBuilder()
                            : new Shimmer.ShimmerBuilder()).consumeAttributes(a).build());
        } finally {
            a.recycle();
        }
    }

    /**
     * Uses a hardware layer only when shimmer.useHardwareLayer is true; a null shimmer or a false
     * setting removes any layer.
     */
    public ShimmerFrameLayout setShimmer(@Nullable Shimmer shimmer) {
        shimmerDrawable.setShimmer(shimmer);
        if (shimmer != null && shimmer.useHardwareLayer) {
            setLayerType(View.LAYER_TYPE_HARDWARE, layerPaint);
        } else {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
        return this;
    }

    public void startShimmer() {
        // Undoes hideShimmer before starting, so the restarted shimmer is drawn.
        visible = true;
        invalidate();
        shimmerDrawable.startAnimation();
    }

    public void stopShimmer() {
        // Clearing pendingRestart keeps a stopped shimmer from resuming when the view becomes
        // visible; visible is left unchanged, so dispatchDraw still draws the drawable.
        pendingRestart = false;
        shimmerDrawable.stopAnimation();
    }

    /** Same as {@link #setShimmer}. */
    public ShimmerFrameLayout b(@Nullable Shimmer shimmer) {
        return setShimmer(shimmer);
    }

    /** Same as {@link #setShimmer}. */
    public ShimmerFrameLayout setShimmerBuilder(@Nullable Shimmer shimmer) {
        return setShimmer(shimmer);
    }

    /** Same as {@link #startShimmer}. */
    public void c() {
        startShimmer();
    }

    /** Same as {@link #stopShimmer}. */
    public void d() {
        stopShimmer();
    }

    /** Stops the shimmer and stops drawing it until the view is shown again. */
    public void hideShimmer() {
        // Stops the drawable directly: subclasses that override stopShimmer may call this.
        pendingRestart = false;
        shimmerDrawable.stopAnimation();
        visible = false;
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the shimmer lies over them.
        super.dispatchDraw(canvas);

        if (visible) {
            shimmerDrawable.draw(canvas);
        }
    }

    @Nullable
    public Shimmer getShimmer() {
        return shimmerDrawable.getShimmer();
    }

    public boolean isShimmerStarted() {
        return shimmerDrawable.isAnimating();
    }

    public boolean isShimmerVisible() {
        return this.visible;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        shimmerDrawable.maybeStartAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Goes through stopShimmer, so a detached view also drops any pending restart.
        stopShimmer();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        // The drawable covers the full view size after every layout pass.
        shimmerDrawable.setBounds(0, 0, width, height);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // 设置一个标记位，在不可见的时候停止动画，再次可见的时候继续动画。
        if (shimmerDrawable == null) {
            return;
        }

        if (visibility != VISIBLE) {
            // Pauses only a running shimmer, so one stopped on purpose stays stopped when the view
            // reappears.
            if (isShimmerStarted()) {
                stopShimmer();
                pendingRestart = true;
            }
        } else {
            // Becoming visible also undoes hideShimmer's visible=false, even when no restart is
            // pending.
            visible = true;
            if (pendingRestart) {
                shimmerDrawable.maybeStartAnimation();
                pendingRestart = false;
            }
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Recognizing the shimmer drawable lets its invalidation requests redraw this view.
        return super.verifyDrawable(who) || (who == shimmerDrawable);
    }
}
