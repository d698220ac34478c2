/*
 * Shows the mosaic effect only where the user has painted. Stroke paths are drawn in black into an
 * offscreen layer. A small downscaled copy of the image is then drawn over them with SRC_IN and no
 * filtering, so each coarse pixel appears as a solid block, and only inside the strokes.
 * setSourceBitmap must run before drawing, because it builds that copy and the base matrix.
 * Committed paths form a fixed base, while the pending list supports undo through popLastPath.
 * createSnapshot packages both lists, the block bitmap and the painted bounds.
 */
package com.bririlin.qieditorui.mosaic.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

import app.mosaic2.LayerRef;
import app.util.display.DisplayUtil2;

import common.util.MatrixPool;
import common.util.RectPool;

import gesture2.DisplayState;
import gesture2.TouchController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import layer.LayerSnapshot;

class ForegroundPaintView extends View implements CanvasDrawable {

    /**
     * Base strokes set by setSourceBitmap. They are drawn and included in snapshots but are never
     * popped by undo.
     */
    private final List<LayerRef> committedPaths = new ArrayList<>();

    /**
     * Strokes added in this session, oldest first; popLastPath removes from the end.
     */
    private final List<LayerRef> paths = new ArrayList<>();

    /**
     * Diameter of the guide circle in bitmap units; onDraw uses half of it as the radius.
     */
    private float guideCircleStrokeWidth = DisplayUtil2.dpToPx(21f);

    private Paint strokePaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);

    private Paint bitmapPaint;

    private Bitmap paintBitmap;
    /**
     * Scales source coordinates down to paintBitmap. onDraw draws with its inverse to stretch the
     * blocks back to source size.
     */
    private Matrix baseMatrix;
    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * Ratio of paintBitmap size to source size, for example 0.0125 when a 4000-pixel-wide source
     * shrinks to 50 pixels.
     */
    private float bitmapScale;

    private DisplayState displayState;

    private TouchController pointer;

    private boolean painting;

    private Paint guidePaint;

    public ForegroundPaintView(Context context) {
        super(context);

        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // With filtering off, each enlarged pixel stays a hard-edged block instead of a blur.
        // SRC_IN keeps the bitmap only where the layer already holds stroke pixels.
        bitmapPaint.setFilterBitmap(false);
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        this.guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setColor(Color.WHITE);
        guidePaint.setStrokeWidth(DisplayUtil2.dpToPx(1));
        guidePaint.setStyle(Paint.Style.STROKE);
    }

    public void addPath(LayerRef p) {
        paths.add(p);
        invalidate();
    }

    public void clearPaths() {
        Iterator<LayerRef> iterator = paths.iterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
        invalidate();
    }

    /**
     * Unions the bounds of every non-empty path, committed and pending, each widened by half its
     * stroke width. That width is the getIndex value, which onDraw also uses as the stroke width.
     * Returns null when nothing is painted or the painted area lies outside the image. Otherwise
     * intersect clips bounds in place to the image rectangle. The path lists are copied, but
     * paintBitmap is passed as is.
     */
    public PaintSnapshot createSnapshot() {
        RectF pathPool = RectPool.obtainRectF();
        RectF bounds = new RectF();
        List<LayerRef> all = new ArrayList<>();
        all.addAll(committedPaths);
        all.addAll(paths);
        for (LayerRef layerRef : all) {
            layerRef.getLayer().computeBounds(pathPool, false);
            if (!layerRef.getLayer().getPath().isEmpty()) {
                // A stroke of width 20 adds 10 on each side of the path bounds, so the round caps
                // are covered.
                float halfStroke = layerRef.getIndex() / 2f;
                pathPool.set(
                    pathPool.left - halfStroke,
                    pathPool.top - halfStroke,
                    pathPool.right + halfStroke,
                    pathPool.bottom + halfStroke
                );
            } else {
                continue;
            }
            bounds.union(pathPool);
        }
        RectPool.recycleRectF(pathPool);
        if (bounds.isEmpty()) {
            return null;
        }

        RectF imgRect = RectPool.obtainRectF();
        imgRect.set(0, 0, bitmapWidth, bitmapHeight);
        if (!bounds.intersect(imgRect)) {
            return null;
        }
        return new PaintSnapshot(paintBitmap,new ArrayList<>(paths),new ArrayList<>(committedPaths),bounds,bitmapScale);
    }

    public void setSourceBitmap(Bitmap bitmap,Bitmap pixelBitmap,float scale, List<LayerRef> committed) {
        if (bitmap == null) return;
        if (pixelBitmap == null){
            final float sourceMpx = (float) bitmap.getWidth() * bitmap.getHeight();
            final float defaultMaxBitmapMpx = 1.2e7f;
            final float defaultMaxBitmapEdge = 80f;

            // Picks a shrink factor of sqrt(1.2e7 / (pixels × 6400)). A 4000×3000 source gives
            // 1/80, so paintBitmap is 50×38 and each block covers about 80×80 source pixels.
            float sourceToLimitScale = 1f / (float) Math.sqrt(sourceMpx / defaultMaxBitmapMpx * (defaultMaxBitmapEdge * defaultMaxBitmapEdge));

            // Rounding plus max(1, …) keeps each side at least one pixel even for very small
            // sources.
            int nw = Math.max(1, (int) (bitmap.getWidth() * sourceToLimitScale + 0.5F));
            int nh = Math.max(1, (int) (bitmap.getHeight() * sourceToLimitScale + 0.5F));

            float scaleX = nw / (float) bitmap.getWidth();
            float scaleY = nh / (float) bitmap.getHeight();
            // The smaller axis ratio is used, so in the 4000×3000 case bitmapScale is 50/4000 =
            // 0.0125, not 38/3000.
            this.bitmapScale = Math.min(scaleX, scaleY);
            baseMatrix = new Matrix();
            baseMatrix.postScale(bitmapScale, bitmapScale);

            this.bitmapWidth = bitmap.getWidth();
            this.bitmapHeight = bitmap.getHeight();
            Bitmap.Config config;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // 8.0版本以下的，统一使用 ARGB_8888
                config = Bitmap.Config.ARGB_8888;
            } else {
                // 8.0版本以上的，可以使用 ARGB_4444
                config = Bitmap.Config.ARGB_4444;
            }
            this.paintBitmap = Bitmap.createBitmap(nw, nh, config);
            Canvas canvas = new Canvas(paintBitmap);
            // Draws the whole source through baseMatrix with no paint, filling the small bitmap
            // with the downscaled image.
            canvas.drawBitmap(bitmap, baseMatrix, null);
        }else{
            // A supplied pixel bitmap is used as is, so scale must be the factor it was shrunk by,
            // because baseMatrix is rebuilt from it.
            this.bitmapScale = scale;
            baseMatrix = new Matrix();
            // 由于paintBitmap已经做了scale处理，这里matrix再将bitmap做同样的scale处理
            baseMatrix.postScale(bitmapScale, bitmapScale);
            this.bitmapWidth = bitmap.getWidth();
            this.bitmapHeight = bitmap.getHeight();
            this.paintBitmap = pixelBitmap;
        }
        // A null list keeps the previous committed paths; a non-null list replaces them.
        if (committed != null) {
            // 把committed图层作为基底存起来
            committedPaths.clear();
            committedPaths.addAll(committed);
        }
    }

    public void setPointer(TouchController pointer) {
        this.pointer = pointer;
    }

    public void setDisplayState(DisplayState displayState) {
        this.displayState = displayState;
    }

    public void recycleBitmap() {
        if (this.paintBitmap != null) {
            this.paintBitmap.recycle();
            this.paintBitmap = null;
        }
    }

    /**
     * Returns the live list, not a copy, so callers that change it change what is drawn.
     */
    public List<LayerRef> getPathList() {
        return paths;
    }

    public int getPathSize() {
        return paths.size();
    }

    /**
     * Unlike addPath this does not invalidate; callers redraw afterwards, as redo does.
     */
    public void addPaths(List<LayerRef> paths) {
        this.paths.addAll(paths);
    }

    /**
     * Matches by layer reference, touches only pending paths and does not invalidate.
     */
    public void removePathsOf(LayerSnapshot layer) {
        Iterator<LayerRef> iterator = paths.iterator();
        while (iterator.hasNext()) {
            LayerRef p = iterator.next();
            if (p.getLayer() == layer) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns a list holding at most the last pending path, or an empty list when there is none;
     * committed paths cannot be popped.
     */
    public List<LayerRef> popLastPath() {
        List<LayerRef> p = new ArrayList<>();
        if (paths.isEmpty()) {
            return p;
        }
        int lastIndex = paths.size() - 1;
        p.add(paths.remove(lastIndex));
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (displayState == null || paintBitmap == null || paintBitmap.isRecycled()) return;
        int sc = canvas.save();
        RectF dst = RectPool.obtainRectF();

        // The image corners, converted to view space, give the on-screen image rectangle. Clipping
        // to it hides strokes that run past the image edge.
        dst.left = displayState.toViewX(0);
        dst.top = displayState.toViewY(0);
        dst.right = displayState.toViewX(bitmapWidth);
        dst.bottom = displayState.toViewY(bitmapHeight);
        //最大可见区域
        canvas.clipRect(dst);
        RectPool.recycleRectF(dst);

        canvas.translate(
            displayState.translateX + displayState.originX,
            displayState.translateY + displayState.originY
        );
        canvas.scale(displayState.getScale(), displayState.getScale());
        // The offscreen layer makes SRC_IN see only the strokes drawn inside it. This holds even
        // when the magnifier draws background and foreground onto one canvas.
        int pathCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        //先画paths 再save 再对bitmap进行矩阵变换的时候不会影响paths
        for (LayerRef layerRef : committedPaths) {
            canvas.save();
            // getIndex supplies the stroke width in bitmap units, the same value used for the
            // snapshot bounds.
            strokePaint.setStrokeWidth(layerRef.getIndex());
            canvas.drawPath(layerRef.getLayer().getPath(), strokePaint);
            canvas.restore();
        }
        for (LayerRef layerRef : paths) {
            canvas.save();
            strokePaint.setStrokeWidth(layerRef.getIndex());
            canvas.drawPath(layerRef.getLayer().getPath(), strokePaint);
            canvas.restore();
        }
        Matrix matrix = MatrixPool.obtain();
        matrix.set(baseMatrix);
        // Inverting in place turns the shrink into an enlargement, so 0.0125 becomes 80 and the
        // small bitmap covers the full image area.
        matrix.invert(matrix);
        canvas.drawBitmap(paintBitmap, matrix, bitmapPaint);
        MatrixPool.recycle(matrix);
        // Restoring the layer composites the masked blocks onto the canvas with the outer
        // transform still active.
        canvas.restoreToCount(pathCount);

        if (painting) {
            //快捷轮廓大小
            float circleWidth = guideCircleStrokeWidth;
            if (pointer != null) {
                // The canvas is scaled, so dividing by the display scale keeps the ring 1dp wide
                // on screen.
                guidePaint.setStrokeWidth(DisplayUtil2.dpToPx(1) / displayState.getScale());
                // The touch point arrives in view coordinates and is mapped to bitmap space to
                // match the scaled canvas.
                canvas.drawCircle(
                    displayState.toBitmapX(pointer.getTouchX()),
                    displayState.toBitmapY(pointer.getTouchY()),
                    circleWidth / 2f, guidePaint
                );
            }
        }
        canvas.restoreToCount(sc);
    }

    public void setGuideCircleStrokeWidth(float w) {
        this.guideCircleStrokeWidth = w;
    }

    /**
     * Invalidates so the guide circle appears or disappears at once.
     */
    public void setIsPainting(boolean h) {
        painting = h;
        invalidate();
    }
}
