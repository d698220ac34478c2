package com.brarelor.panel.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import app.sysinfo.DimenUtil;

/**
 * Horizontal hue bar of the color palette: the full hue range (0..360) from left to right with a
 * round thumb at the current hue. Dragging moves the thumb and reports the new hue.
 */
public class ColorHueBarView extends View {

    /** Hears hue changes made by the user's drag. */
    public interface OnHueChangedListener {
        void onHueChanged(float hue);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final int thumbRadius = DimenUtil.dp(10);
    private float hue;
    private OnHueChangedListener listener;

    public ColorHueBarView(Context context) {
        super(context);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(DimenUtil.dp(2));
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnHueChangedListener(OnHueChangedListener listener) {
        this.listener = listener;
    }

    public float getHue() {
        return hue;
    }

    /** Moves the thumb to the given hue (clamped to 0..360) without notifying the listener. */
    public void setHue(float hue) {
        this.hue = Math.max(0f, Math.min(360f, hue));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barRect.set(thumbRadius, h / 2f - thumbRadius / 2f, w - thumbRadius, h / 2f + thumbRadius / 2f);
        int[] colors = new int[7];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, colors, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = barRect.height() / 2f;
        canvas.drawRoundRect(barRect, radius, radius, barPaint);
        float x = barRect.left + barRect.width() * hue / 360f;
        canvas.drawCircle(x, barRect.centerY(), thumbRadius - thumbPaint.getStrokeWidth(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (barRect.width() <= 0) {
                    return true;
                }
                getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
                float fraction = (event.getX() - barRect.left) / barRect.width();
                setHue(fraction * 360f);
                if (listener != null) {
                    listener.onHueChanged(hue);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
