/*
 * Wraps the magnifier in a white rounded card with a soft shadow. The card is painted into a
 * bitmap on each size change and used as the background. A 12dp padding insets the magnifier so it
 * sits inside the card. The point source, scale listener and drawables are passed straight through
 * to the magnifier.
 */
package com.bririlin.qieditorui.mosaic.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.util.display.DisplayUtil2;

import app.color.ColorUtil;

import gesture2.PointSource;

import java.util.List;

public class GlassViewShadowLayout extends FrameLayout {

    private final MagnifyingGlassView magnifyingGlass;

    public GlassViewShadowLayout(@NonNull Context context) {
        super(context);
        magnifyingGlass = new MagnifyingGlassView(context);
        addView(magnifyingGlass, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int padding = DisplayUtil2.dpToPxRounded(12);
        setPadding(padding, padding, padding, padding);
    }

    public void setPointSource(PointSource pointSource) {
        magnifyingGlass.setPointSource(pointSource);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        magnifyingGlass.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius = DisplayUtil2.dpToPx(12);
        float shadowRadius = DisplayUtil2.dpToPx(12);
        int shadowColor = ColorUtil.withAlpha(0.1f,0xFF000000);
        // A new full-size bitmap is allocated on every size change.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // Insetting the rectangle by the shadow radius leaves room in the bitmap for the blur on
        // every side.
        RectF rect = new RectF(
            shadowRadius,
            shadowRadius,
            w - shadowRadius,
            h - shadowRadius
        );
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.WHITE);
        p.setStrokeWidth(DisplayUtil2.dpToPx(2.5f));
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        // The shadow layer is skipped in the layout editor preview.
        if (!isInEditMode()) {
            p.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        }
        c.drawRoundRect(rect, radius, radius, p);
        setBackground(new BitmapDrawable(getResources(), bmp));
    }

    public void setOnMagnifyScaleValueListener(MagnifyingGlassView.MagnifyScaleListener scale) {
        magnifyingGlass.setOnMagnifyScaleValueListener(scale);
    }

    public void setViewDrawListenerList(List<CanvasDrawable> listeners) {
        magnifyingGlass.setViewDrawListenerList(listeners);
    }
}
