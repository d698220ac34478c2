package com.brarelor.panel.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import app.sysinfo.DimenUtil;

/**
 * Saturation/value block of the color palette for the current hue: saturation grows from left to
 * right and value falls from top to bottom. A ring marks the picked point; dragging reports the
 * picked color.
 */
public class ColorBlockView extends View {

    /** Hears colors picked by the user's drag. */
    public interface OnColorPickedListener {
        void onColorPicked(int color);
    }

    private final Paint blockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF blockRect = new RectF();
    private final float[] hsv = new float[]{0f, 1f, 1f};
    private OnColorPickedListener listener;

    public ColorBlockView(Context context) {
        super(context);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(DimenUtil.dp(2));
        markPaint.setColor(Color.WHITE);
    }

    public void setOnColorPickedListener(OnColorPickedListener listener) {
        this.listener = listener;
    }

    /** The picked color, from the current hue, saturation and value. */
    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    /** Redraws the block for another hue, keeping the picked saturation and value. */
    public void setHue(float hue) {
        hsv[0] = Math.max(0f, Math.min(360f, hue));
        updateShader();
        invalidate();
    }

    /**
     * Takes hue, saturation and value from the given color and returns them as {hue, saturation,
     * value}. A null color leaves the block as it is.
     */
    public float[] updateFromColor(Integer color) {
        if (color != null) {
            Color.colorToHSV(color, hsv);
            updateShader();
            invalidate();
        }
        return new float[]{hsv[0], hsv[1], hsv[2]};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        blockRect.set(0, 0, w, h);
        updateShader();
    }

    private void updateShader() {
        if (blockRect.width() <= 0 || blockRect.height() <= 0) {
            return;
        }
        Shader saturation = new LinearGradient(blockRect.left, 0, blockRect.right, 0,
                Color.WHITE, Color.HSVToColor(new float[]{hsv[0], 1f, 1f}), Shader.TileMode.CLAMP);
        Shader value = new LinearGradient(0, blockRect.top, 0, blockRect.bottom,
                Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        blockPaint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = DimenUtil.dp(4);
        canvas.drawRoundRect(blockRect, radius, radius, blockPaint);
        float x = blockRect.left + blockRect.width() * hsv[1];
        float y = blockRect.top + blockRect.height() * (1f - hsv[2]);
        canvas.drawCircle(x, y, DimenUtil.dp(8), markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (blockRect.width() <= 0 || blockRect.height() <= 0) {
                    return true;
                }
                getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
                hsv[1] = Math.max(0f, Math.min(1f, (event.getX() - blockRect.left) / blockRect.width()));
                hsv[2] = Math.max(0f, Math.min(1f, 1f - (event.getY() - blockRect.top) / blockRect.height()));
                invalidate();
                if (listener != null) {
                    listener.onColorPicked(getColor());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
