/*
 * Draws a layer's content through a shared transform matrix, both on screen and into bitmaps. A
 * tall child ContentView applies the matrix in its onDraw and calls the subclass's drawContent,
 * and renderRegion reuses drawContent to paint one region into a bitmap. translateBy, setOffsetY
 * and setMatrix all rewrite that matrix and request a redraw.
 */
package com.alrivik.feature.answer.graffiti.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.feature.answer.graffiti.GraffitiView;

public abstract class AbsLayer extends FrameLayout {
    protected GraffitiView graffitiView;
    protected Matrix matrix = new Matrix();
    private ContentView contentView;

    public AbsLayer(GraffitiView graffitiView) {
        super(graffitiView.getContext());
        this.graffitiView = graffitiView;
        // ViewGroups skip onDraw by default; without this the onDraw below, which invalidates the
        // content view, would never run.
        setWillNotDraw(false);
        contentView = new ContentView(getContext());
        addView(contentView, new LayoutParams(-1, 50000, Gravity.CENTER_HORIZONTAL));
    }

    public void attachToView() {
        graffitiView.addView(this, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void renderRegion(RectF regionRect, Bitmap dstBitmap) {
        final Canvas dstCanvas = new Canvas();
        dstCanvas.setBitmap(dstBitmap);
        RectF rc = new RectF(regionRect);
        rc.offsetTo(0, 0);
        dstCanvas.clipRect(rc);
        Matrix drawingMatrix = new Matrix();
        drawingMatrix.postConcat(matrix);
        // This is applied after the layer matrix, so the region's top-left lands at the bitmap
        // origin: for a region at (0, 300), content at y = 300 is drawn at y = 0, and the clip
        // keeps only the region's width and height.
        drawingMatrix.postTranslate(-regionRect.left, -regionRect.top);
        dstCanvas.setMatrix(drawingMatrix);
        drawContent(dstCanvas);
    }

    public float translateBy(float dy) {
        matrix.postTranslate(0, -dy);
        invalidate();
        return 0;
    }

    public void setOffsetY(float offsetY) {
        // Replaces the whole matrix with a pure translation, which drops any scale set earlier
        // through setMatrix.
        matrix.setTranslate(0, -offsetY);
        invalidate();
    }

    public abstract void drawContent(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        contentView.invalidate();
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        postInvalidate();
    }

    private class ContentView extends View {

        public ContentView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            final AbsLayer that = AbsLayer.this;
            final Matrix tMatrix = that.matrix;
            if (tMatrix != null) {
                canvas.setMatrix(tMatrix);
            }
            that.drawContent(canvas);
            canvas.restore();
        }
    }
}
