package com.alrivik.feature.webwindow;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

/**
 * The back / forward hint shown while the page is swiped sideways (WebSwipeGestureHandler). A round
 * badge with an arrow slides in from the left edge (back, progress 0..1) or from the right edge
 * (forward, progress 0..-1); at full progress the badge is drawn in the accent colour, telling that
 * releasing now navigates. Only the sides enabled at the start of the swipe are drawn.
 */
public class DragIndicatorLayer extends View {

    private static final long BACK_ANIM_DURATION = 200L;

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrowPath = new Path();
    private final int radius = DimenUtil.dp(20f);
    private final int slideDistance = DimenUtil.dp(36f);

    private boolean leftIndicatorVisible;
    private boolean rightIndicatorVisible;
    private float dragProgress;
    private ValueAnimator backAnimator;

    public DragIndicatorLayer(Context context) {
        super(context);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeWidth(DimenUtil.dp(2f));
        arrowPaint.setStrokeCap(Paint.Cap.ROUND);
        arrowPaint.setStrokeJoin(Paint.Join.ROUND);
        setWillNotDraw(false);
    }

    public void setLeftIndicatorVisible(boolean visible) {
        leftIndicatorVisible = visible;
        invalidate();
    }

    public void setRightIndicatorVisible(boolean visible) {
        rightIndicatorVisible = visible;
        invalidate();
    }

    /** progress in [-1, 1]: positive for the back (left) side, negative for the forward (right) side. */
    public void setDragProgress(float progress) {
        cancelBackAnimation();
        dragProgress = Math.max(-1f, Math.min(1f, progress));
        setVisibility(VISIBLE);
        invalidate();
    }

    /** The swipe navigated: the hint goes away at once. */
    public void finishSwipe() {
        reset();
    }

    /** The swipe was let go short of navigating: the badge slides back out. */
    public void animateBack(boolean animated) {
        cancelBackAnimation();
        if (!animated || dragProgress == 0f) {
            reset();
            return;
        }
        backAnimator = ValueAnimator.ofFloat(dragProgress, 0f);
        backAnimator.setDuration(BACK_ANIM_DURATION);
        backAnimator.addUpdateListener(animation -> {
            dragProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        backAnimator.start();
    }

    public void reset() {
        cancelBackAnimation();
        dragProgress = 0f;
        invalidate();
    }

    private void cancelBackAnimation() {
        if (backAnimator != null) {
            backAnimator.cancel();
            backAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dragProgress > 0f && leftIndicatorVisible) {
            drawBadge(canvas, true, dragProgress);
        } else if (dragProgress < 0f && rightIndicatorVisible) {
            drawBadge(canvas, false, -dragProgress);
        }
    }

    private void drawBadge(Canvas canvas, boolean left, float progress) {
        float offset = -radius + (radius + slideDistance) * progress;
        float cx = left ? offset : getWidth() - offset;
        float cy = getHeight() / 2f;
        boolean reached = progress >= 1f;
        int alpha = (int) (255 * Math.min(1f, progress * 1.5f));
        badgePaint.setColor(reached ? ResourceUtil.getColor("default_maintext_gray")
                : ResourceUtil.getColor("default_background_white"));
        badgePaint.setAlpha(alpha);
        canvas.drawCircle(cx, cy, radius, badgePaint);
        arrowPaint.setColor(reached ? ResourceUtil.getColor("default_background_white")
                : ResourceUtil.getColor("default_maintext_gray"));
        arrowPaint.setAlpha(alpha);
        float half = radius / 3f;
        arrowPath.reset();
        if (left) {
            arrowPath.moveTo(cx + half / 2f, cy - half);
            arrowPath.lineTo(cx - half / 2f, cy);
            arrowPath.lineTo(cx + half / 2f, cy + half);
        } else {
            arrowPath.moveTo(cx - half / 2f, cy - half);
            arrowPath.lineTo(cx + half / 2f, cy);
            arrowPath.lineTo(cx - half / 2f, cy + half);
        }
        canvas.drawPath(arrowPath, arrowPaint);
    }
}
