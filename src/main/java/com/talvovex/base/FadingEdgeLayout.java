package com.talvovex.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children fade out towards the chosen edges: each enabled edge is blended to transparent over its
 * fade size. Edges and sizes are given in the order top, left, bottom, right.
 */
public class FadingEdgeLayout extends FrameLayout {
    private static final int TOP = 0;
    private static final int LEFT = 1;
    private static final int BOTTOM = 2;
    private static final int RIGHT = 3;

    private final boolean[] fadeEdges = new boolean[4];
    private final int[] fadeSizes = new int[4];
    private final Paint fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FadingEdgeLayout(Context context) {
        this(context, null);
    }

    public FadingEdgeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadingEdgeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        setWillNotDraw(false);
    }

    /** Which edges fade: top, left, bottom, right. */
    public void setFadeEdges(boolean top, boolean left, boolean bottom, boolean right) {
        fadeEdges[TOP] = top;
        fadeEdges[LEFT] = left;
        fadeEdges[BOTTOM] = bottom;
        fadeEdges[RIGHT] = right;
        invalidate();
    }

    public void setFadingEdges(boolean top, boolean left, boolean bottom, boolean right) {
        setFadeEdges(top, left, bottom, right);
    }

    /** Fade lengths in px: top, left, bottom, right. */
    public void setFadeSizes(int top, int left, int bottom, int right) {
        fadeSizes[TOP] = Math.max(0, top);
        fadeSizes[LEFT] = Math.max(0, left);
        fadeSizes[BOTTOM] = Math.max(0, bottom);
        fadeSizes[RIGHT] = Math.max(0, right);
        invalidate();
    }

    public void setFadingEdgeLengths(int top, int left, int bottom, int right) {
        setFadeSizes(top, left, bottom, right);
    }

    private boolean hasFade() {
        for (int i = 0; i < 4; i++) {
            if (fadeEdges[i] && fadeSizes[i] > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0 || !hasFade()) {
            super.dispatchDraw(canvas);
            return;
        }
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.dispatchDraw(canvas);
        if (fadeEdges[TOP] && fadeSizes[TOP] > 0) {
            int size = Math.min(fadeSizes[TOP], height);
            drawFade(canvas, 0, 0, width, size, 0, 0, 0, size);
        }
        if (fadeEdges[BOTTOM] && fadeSizes[BOTTOM] > 0) {
            int size = Math.min(fadeSizes[BOTTOM], height);
            drawFade(canvas, 0, height - size, width, height, 0, height, 0, height - size);
        }
        if (fadeEdges[LEFT] && fadeSizes[LEFT] > 0) {
            int size = Math.min(fadeSizes[LEFT], width);
            drawFade(canvas, 0, 0, size, height, 0, 0, size, 0);
        }
        if (fadeEdges[RIGHT] && fadeSizes[RIGHT] > 0) {
            int size = Math.min(fadeSizes[RIGHT], width);
            drawFade(canvas, width - size, 0, width, height, width, 0, width - size, 0);
        }
        canvas.restoreToCount(layer);
    }

    /**
     * Erases the content of the rect (l, t, r, b) with a gradient that is full at (x0, y0) (the edge) and none at
     * (x1, y1) (the inner end).
     */
    private void drawFade(Canvas canvas, int l, int t, int r, int b, int x0, int y0, int x1, int y1) {
        fadePaint.setShader(new LinearGradient(x0, y0, x1, y1, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.drawRect(l, t, r, b, fadePaint);
    }
}
