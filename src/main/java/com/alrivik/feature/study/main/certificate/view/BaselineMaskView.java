/*
 * Covers the whole view with a translucent black mask and leaves a rounded-rectangle hole in the
 * middle. onSizeChanged computes the hole from the view size, and onDraw darkens everything and
 * then clears the area inside the hole.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.sysinfo.DimenUtil;

// 半透明黑色遮罩，中间留出圆角矩形区域

public class BaselineMaskView extends View {

    /**
     * The alpha is 0.39 × 255 = 99.45, truncated to 99.
     */
    private int maskColor = Color.argb((int) (0.39f * 255), 0, 0, 0);
    private Rect clipRect = new Rect();
    private Path clipPath = new Path();

    public BaselineMaskView(Context context) {
        this(context, null);
    }

    public BaselineMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int l = clipRect.left;
        int t = clipRect.top;
        int r = clipRect.right;
        int b = clipRect.bottom;
        clipPath.reset();
        RectF rect = new RectF(l, t, r, b);
        // The corner radius is 10 raw pixels, not dp, so it looks smaller on denser screens.
        clipPath.addRoundRect(rect, 10.0f, 10.0f, Path.Direction.CW);
        canvas.drawColor(maskColor, PorterDuff.Mode.DARKEN);
        canvas.clipPath(clipPath);
        // Colour 0 in SRC mode replaces the pixels inside the clip with full transparency, which
        // opens the hole.
        canvas.drawColor(0, PorterDuff.Mode.SRC);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, with w=1080 and 48dp equal to 144px, the width is 936 and the height is
        // (int)(936×1.4)=1310. The hole then spans 72 to 1008 horizontally and is centred
        // vertically; a view shorter than 1310 gives a negative top.
        int width = w - DimenUtil.dpToPx(48.0f);
        int height = (int) (width * 1.4f);
        int l = (w - width) / 2;
        int t = (h - height) / 2;
        clipRect.left = l;
        clipRect.top = t;
        clipRect.right = l + width;
        clipRect.bottom = t + height;
    }
}
