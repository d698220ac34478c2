/*
 * Draws a four-stop slider: four small dots joined by three segments, filled up to a float
 * progress in [0, 1], with a large dot at the current position. Touch drags move progress freely;
 * on release it snaps to the nearest of the stops 0, 1/3, 2/3 and 1, and the stop index 0 to 3
 * goes to the face filter menu through the listener. onDraw and updateProgressFromX each recompute
 * the same centred total width and start x from the view width, so both must change together if
 * the sizes change.
 */
package com.alrivik.feature.study.commonui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alrivik.feature.study.main.certificate.view.FaceFilterEffectMenuView;
import com.alrivik.feature.study.main.certificate.view.FaceFilterEffectMenuListener;

import app.sysinfo.DimenUtil;

public class DottedProgressBar extends View {
    /**
     * Converted from dp to px once, when the class loads.
     */
    private static final int DOT_RADIUS = DimenUtil.dpToPx(3);
    private static final int ACTIVE_RADIUS = DimenUtil.dpToPx(6);
    private static final int SEGMENT_LENGTH = DimenUtil.dpToPx(40);
    private static final int STROKE_WIDTH = DimenUtil.dpToPx(2);

    private Paint activeDotPaint;
    private Paint inactiveDotPaint;
    private Paint activeLinePaint;
    private Paint inactiveLinePaint;

    /**
     * Kept between 0 and 1 by setProgress and updateProgressFromX; multiplied by 3 it gives a
     * position measured in segments.
     */
    private float progress = 0f;
    private boolean dragging = false;
    private ProgressChangeListener changeListener;

    public DottedProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public DottedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DottedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        activeDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activeDotPaint.setStyle(Paint.Style.FILL);

        activeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activeLinePaint.setStyle(Paint.Style.STROKE);
        activeLinePaint.setStrokeWidth(STROKE_WIDTH);

        inactiveDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactiveDotPaint.setStyle(Paint.Style.FILL);
        inactiveDotPaint.setColor(0xFFEFEFEF);

        inactiveLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactiveLinePaint.setStyle(Paint.Style.STROKE);
        inactiveLinePaint.setStrokeWidth(STROKE_WIDTH);
        inactiveLinePaint.setColor(0xFFEFEFEF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // With the dp values, 3 * 40 + 4 * 6 = 144dp, centred by startX; a view narrower than that
        // gives a negative startX, and drawing starts left of the view.
        float totalWidth = 3 * SEGMENT_LENGTH + 4 * (DOT_RADIUS * 2);
        float startX = (width - totalWidth) / 2;
        float centerY = height / 2f;

        for (int i = 0; i < 4; i++) {
            // 绘制未激活的点
            float x = startX + i * (SEGMENT_LENGTH + 2 * DOT_RADIUS);
            // Each stop lies 46dp (one segment plus one dot diameter) right of the previous one; x
            // is the dot's left edge, so its centre is x + DOT_RADIUS.
            canvas.drawCircle(x + DOT_RADIUS, centerY, DOT_RADIUS, inactiveDotPaint);

            // 绘制未激活的线段（除最后一个点）
            if (i < 3) {
                // The segment is trimmed by ACTIVE_RADIUS - DOT_RADIUS (3dp) at each end, so it
                // spans 34dp between dots.
                canvas.drawLine(x + 2 * DOT_RADIUS + (ACTIVE_RADIUS - DOT_RADIUS),
                        centerY,
                        x + 2 * DOT_RADIUS + SEGMENT_LENGTH - (ACTIVE_RADIUS - DOT_RADIUS),
                        centerY,
                        inactiveLinePaint);
            }

            // 绘制激活的点
            if (i < progress * 3) {
                // Example: progress 0.5 gives 1.5, so dots 0 and 1 are filled.
                canvas.drawCircle(x + DOT_RADIUS, centerY, DOT_RADIUS, activeDotPaint);
            }

            // 绘制激活的线段
            if (i < (progress * 3) - 1) {
                // A segment is fully filled only when the next stop is also passed; at 1.5 that
                // holds only for segment 0.
                canvas.drawLine(x + 2 * DOT_RADIUS + (ACTIVE_RADIUS - DOT_RADIUS),
                        centerY,
                        x + 2 * DOT_RADIUS + SEGMENT_LENGTH - (ACTIVE_RADIUS - DOT_RADIUS),
                        centerY,
                        activeLinePaint);
            } else if (i < progress * 3) {
                // Partial segment: at 1.5 with i = 1, remainingProgress is 0.5, so half of the
                // 34dp line, 17dp, is filled.
                float remainingProgress = (progress * 3) - i;
                float lineWidth = SEGMENT_LENGTH - 2 * (ACTIVE_RADIUS - DOT_RADIUS);
                canvas.drawLine(x + 2 * DOT_RADIUS + (ACTIVE_RADIUS - DOT_RADIUS),
                        centerY,
                        x + 2 * DOT_RADIUS + (ACTIVE_RADIUS - DOT_RADIUS) + (lineWidth * remainingProgress),
                        centerY,
                        activeLinePaint);
            }
        }

        // 绘制当前位置的大点
        float currentX = startX + (progress * 3) * (SEGMENT_LENGTH + 2 * DOT_RADIUS);
        // At these dp values ACTIVE_RADIUS - DOT_RADIUS equals DOT_RADIUS, so at a stop the big
        // dot is centred on the small one; it is drawn last so it sits on top.
        canvas.drawCircle(currentX + ACTIVE_RADIUS - DOT_RADIUS, centerY, ACTIVE_RADIUS, activeDotPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so the view keeps the whole gesture after ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // A tap alone moves progress too, before any move event.
                updateProgressFromX(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    updateProgressFromX(event.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松手时吸附到最近的点
                int step = Math.round(progress * 3);
                if (changeListener != null) {
                    // Assumes the listener is a FaceFilterEffectMenuListener; any other type throws
                    // ClassCastException.
                    FaceFilterEffectMenuListener tracker = (FaceFilterEffectMenuListener) changeListener;
                    // Receives the snapped step before progress itself is snapped; without a
                    // listener the bar still snaps, but nothing is notified.
                    FaceFilterEffectMenuView.applyLevelFromSlider(tracker.menuView, tracker.callback, step);
                }
                progress = step / 3f;
                dragging = false;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Maps x to progress against the full 144dp width measured from its left edge, so 72dp past
     * startX gives 0.5. Touches up to 20% beyond either end clamp to 0 or 1, and touches farther
     * out leave progress unchanged.
     */
    private void updateProgressFromX(float x) {
        int width = getWidth();
        float totalWidth = 3 * SEGMENT_LENGTH + 4 * (DOT_RADIUS * 2);
        float startX = (width - totalWidth) / 2;
        float relativeX = x - startX;
        float newProgress = relativeX / totalWidth;

        if (newProgress >= 0 && newProgress <= 1) {
            progress = newProgress;
            invalidate();
        } else if (newProgress >= -0.2 && newProgress < 0) {
            progress = 0;
            invalidate();
        } else if (newProgress > 1 && newProgress <= 1.2) {
            progress = 1;
            invalidate();
        }
    }

    public void setChangeListener(ProgressChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * 设置进度
     * @param newProgress 0-1之间的进度值
     */
    public void setProgress(float newProgress) {
        // Out-of-range values are clamped, so 1.4 becomes 1; no listener is notified here.
        this.progress = Math.max(0, Math.min(1, newProgress));
        invalidate();
    }

    /**
     * Has no methods; what the bar needs from its listener is reached through the cast in
     * onTouchEvent.
     */
    public interface ProgressChangeListener {
    }
}
