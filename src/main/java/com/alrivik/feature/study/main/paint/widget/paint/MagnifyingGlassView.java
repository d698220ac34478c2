/*
 * Shows an enlarged view of the content around the current touch point inside a rounded square.
 * Each frame it paints a white rounded background and then clips to the same shape. It then shifts
 * and scales the canvas so the touch point lands at the center, and lets each registered
 * ViewDrawListener draw into it in list order. Drawing is skipped until both a touch source and
 * the listener list are set.
 */
package com.alrivik.feature.study.main.paint.widget.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.List;

import app.sysinfo.DimenUtil;
import gesture4.TouchHelper;
import com.alrivik.ui.resource.ResourceUtil;

public class MagnifyingGlassView extends View {

    /**
     * Supplies the magnification factor and a rotation in degrees, which is applied around the
     * canvas center. Without a provider the view uses a scale of 1.3 and no rotation.
     */
    public interface ScaleProvider {
        float getScale();

        int getRotate();
    }

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Nullable
    private TouchHelper touchSource;

    @Nullable
    private ScaleProvider scaleSource;

    private List<ViewDrawListener> drawListeners;

    public MagnifyingGlassView(Context context) {
        super(context);

        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(ResourceUtil.dpToPxFloat(2.0F));
        borderPaint.setStyle(Paint.Style.FILL);
    }

    public void setTouchSource(TouchHelper touchSource) {
        this.touchSource = touchSource;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawListeners == null || touchSource == null) {
            return;
        }

        float centerX = getWidth() / 2f;
        float centerY = getWidth() / 2f;

        float touchX = touchSource.getTouchX();
        float touchY = touchSource.getTouchY();

        // the glass is a square with the view's width as its side
        float size = 2.0F * centerX;

        clipPath.reset();
        rect.set(0, 0, size, size);
        float radius = DimenUtil.dpToPx(12.0F);
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);

        canvas.save();
        canvas.clipPath(clipPath);
        // This white fill sits under the magnified content and shows through wherever the
        // listeners draw nothing.
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
        canvas.restore();

        float scale = 1.3f;
        if (scaleSource != null) {
            scale = scaleSource.getScale();
        }

        canvas.save();

        if (scaleSource != null && scaleSource.getRotate() != 0) {
            canvas.rotate(scaleSource.getRotate(), canvas.getWidth() / 2, canvas.getHeight() / 2);
        }
        canvas.clipPath(clipPath);
        // Moves the touch point to the center after scaling. With width 200, touch (50, 80) and
        // scale 2, the offset is (0, -60), so the point maps to (100, 100).
        canvas.translate(centerX - touchX * scale, centerY - touchY * scale);
        canvas.scale(scale, scale);
        for (ViewDrawListener listener : drawListeners) {
            listener.draw(canvas);
        }
        canvas.restore();
    }

    public void setOnMagnifyScaleValueListener(ScaleProvider source) {
        this.scaleSource = source;
    }

    public void setViewDrawListenerList(List<ViewDrawListener> viewDrawListenerList) {
        this.drawListeners = viewDrawListenerList;
    }
}
