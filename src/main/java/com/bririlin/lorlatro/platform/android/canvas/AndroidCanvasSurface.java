/*
 * Adapts an Android Canvas to the renderer's DrawSurface and Painter contracts. attachCanvas wraps
 * the given canvas in a new CanvasPainter, and getPainter hands that painter out. Each drawing
 * call turns PaintParams into one reused Paint, or a separate TextPaint for text, and forwards to
 * the matching Canvas method. Save, restore, saveLayer and restoreToCount therefore follow the
 * usual Canvas stack rules.
 */
package com.bririlin.lorlatro.platform.android.canvas;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import lorlatro.layer.RefCountedBitmap;
import layer.LayerSnapshot;
import paint.PaintParams;
import paint.Painter;
import render.DrawSurface;

public class AndroidCanvasSurface implements DrawSurface {

    /**
     * Null until attachCanvas runs, and replaced on every attach, so a painter fetched earlier
     * keeps drawing to the canvas it was built with.
     */
    private CanvasPainter painter;

    public Painter getPainter() {
        return painter;
    }

    public void attachCanvas(Canvas canvas) {
        painter = new CanvasPainter(canvas);
    }

    private static class CanvasPainter implements Painter {

        private final Canvas canvas;
        /**
         * Shared by applyPaint for every path, layer and bitmap call; it is reset each time, so
         * earlier settings do not carry over, but Canvas always receives this same instance.
         */
        private final Paint paint = new Paint();

        public CanvasPainter(Canvas canvas) {
            this.canvas = canvas;
        }

        /**
         * Resets the shared paint and then copies the params. Color, style, stroke cap and
         * xfermode are applied only when present or non-null, while text size, stroke width and
         * bitmap filtering are always copied.
         */
        private void applyPaint(PaintParams paintParams) {
            Paint p = paint;
            p.reset();
            if (paintParams.hasColor()) {
                p.setColor(paintParams.getColor());
            }
            p.setTextSize(paintParams.getTextSize());
            p.setStrokeWidth(paintParams.getStrokeWidth());
            if (paintParams.getStyle() != null) {
                p.setStyle(paintParams.getStyle());
            }
            if (paintParams.getStrokeCap() != null) {
                p.setStrokeCap(paintParams.getStrokeCap());
            }
            p.setFilterBitmap(paintParams.isFilterBitmap());
            if (paintParams.getXfermode() != null) {
                p.setXfermode(paintParams.getXfermode());
            }
        }

        @Override
        public void save() {
            canvas.save();
        }

        @Override
        public void restore() {
            canvas.restore();
        }

        @Override
        public void concat(Matrix matrix) {
            canvas.concat(matrix);
        }

        @Override
        public int saveLayer(RectF invPathBounds, PaintParams paintParams, int saveFlags) {
            // A null paint gives a plain offscreen layer; the returned save count is what
            // restoreToCount expects.
            Paint paint = null;
            if (paintParams != null) {
                applyPaint(paintParams);
                paint = this.paint;
            }
            return canvas.saveLayer(invPathBounds, paint, saveFlags);
        }

        private final TextPaint textPaint = new TextPaint();

        @Override
        public void drawText(String text, PaintParams paintParams) {
            // Uses its own TextPaint so the shared Paint is left alone. Only color, size and
            // stroke width are copied, and color is set without the hasColor check used by
            // applyPaint.
            TextPaint p = textPaint;
            p.reset();
            p.setColor(paintParams.getColor());
            p.setTextSize(paintParams.getTextSize());
            p.setStrokeWidth(paintParams.getStrokeWidth());
            Layout layout;
            // Lays text out 10000 pixels wide, so it wraps only at line breaks or past that width.
            // The Builder API is used from API 23 (M) onward and the older constructor below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                layout = StaticLayout.Builder.obtain(text, 0, text.length(), p, 10000).build();
            } else {
                // noinspection deprecation
                layout = new StaticLayout(text, p, 10000, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            }
            Canvas c = canvas;
            // Draws at the canvas's current origin; the save/restore pair leaves the canvas state
            // as it was before the call.
            c.save();
            layout.draw(c);
            c.restore();
        }

        @Override
        public void clipRect(RectF rectF) {
            canvas.clipRect(rectF);
        }

        @Override
        public void drawPath(LayerSnapshot layer, PaintParams paintParams) {
            // Params must be non-null here, unlike in saveLayer and drawBitmap, because applyPaint
            // reads them directly.
            applyPaint(paintParams);
            Path path = layer.getPath();
            canvas.drawPath(path, paint);
        }

        @Override
        public void restoreToCount(int saveCount) {
            canvas.restoreToCount(saveCount);
        }

        @Override
        public void drawBitmap(RefCountedBitmap refCountedBitmap, Matrix matrix, PaintParams paintParams) {
            // A null bitmap makes the call a no-op.
            if (refCountedBitmap != null) {
                // Takes and releases the bitmap's lock before drawing.
                synchronized (refCountedBitmap) {
                }
                Paint paint = null;
                if (paintParams != null) {
                    applyPaint(paintParams);
                    paint = this.paint;
                }
                // Without a matrix the bitmap's top-left corner sits at the canvas origin;
                // otherwise the matrix places it.
                if (matrix == null) {
                    canvas.drawBitmap(refCountedBitmap.getBitmap(), 0, 0, paint);
                } else {
                    canvas.drawBitmap(refCountedBitmap.getBitmap(), matrix, paint);
                }
            }
        }
    }
}
