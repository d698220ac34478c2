/*
 * Records a freehand outline from touch events and turns it into a mask bitmap. The owning image
 * view feeds touches to handleTouch, which collects view-space points between down and up. onDraw
 * strokes those points as a dashed line and, once the stroke has ended, fills the closed shape and
 * posts publishMask. publishMask maps the points into bitmap coordinates through the shared
 * ImageTransform, drops outlines whose bounds are too small, and otherwise paints the shape white
 * onto a new bitmap of the size given by setBitmapSize. It then posts that bitmap to the view
 * model's bitmap LiveData. Every method that reads or changes the points synchronizes on the view,
 * because publishMask runs from a posted task.
 */
package com.alrivik.feature.study.main.translation.outline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import gesture4.ImageTransform;

import study.translate.outline.OutlineViewModel;

public class OutlineForegroundView extends View {

    private OutlineViewModel viewModel;

    private List<PointF> points;

    private int strokeColor = 0xff0d53ff;

    private Paint strokePaint = new Paint();

    private int fillColor = ColorUtil.withAlpha(0.3f, 0x0d53ff);

    private Paint fillPaint;

    private Path path;

    private ImageTransform imageTransform;

    /**
     * True between ACTION_DOWN and ACTION_UP. onDraw fills and publishes only when it is false, so
     * a shape still being drawn shows only as a stroke.
     */
    private boolean drawing;

    /**
     * Pixel size of the loaded image, used by publishMask for the mask bitmap so mask pixels line
     * up with image pixels after the toImageX/toImageY mapping.
     */
    private int bitmapWidth;

    private int bitmapHeight;

    public OutlineForegroundView(Context context, OutlineViewModel viewModel) {
        super(context);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5);
        strokePaint.setColor(strokeColor);
        // Dashes of 10 on and 10 off along the outline.
        strokePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        path = new Path();

        points = new ArrayList<>();

        this.viewModel = viewModel;
    }

    public void setBitmapSize(int width, int height) {
        this.bitmapWidth = width;
        this.bitmapHeight = height;
    }

    public void setImageTransform(ImageTransform imageTransform) {
        this.imageTransform = imageTransform;
    }

    /**
     * A null event resets the outline and ends drawing. MOVE adds points only after a DOWN has
     * started a stroke, and an UP without a stroke clears stale points, so a gesture whose DOWN
     * was not seen leaves nothing behind. Points stay in view coordinates; mapping to image
     * coordinates happens only in publishMask.
     */
    public synchronized void handleTouch(boolean isSignle, boolean isInCenter, @Nullable MotionEvent event) {
        if (event == null) {
            points.clear();
            drawing = false;
            return;
        }

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                points.clear();
                points.add(new PointF(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    points.add(new PointF(x, y));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    points.add(new PointF(x, y));
                } else {
                    points.clear();
                }
                break;
        }
    }

    public synchronized void clearPoints() {
        points.clear();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is rebuilt from the point list on every frame. With no points, the else branch
        // only resets the path, so the redrawn view shows no outline.
        if (!points.isEmpty()) {
            path.reset();
            PointF firstPoint = points.get(0);
            path.moveTo(firstPoint.x, firstPoint.y);
            for (int i = 1; i < points.size(); i++) {
                PointF pointF = points.get(i);
                path.lineTo(pointF.x, pointF.y);
            }
            canvas.drawPath(path, strokePaint);
            // After the stroke ends, the polygon is closed back to the first point and filled.
            // Mask generation is then posted through ThreadManager instead of running inside the
            // draw call.
            if (!points.isEmpty() && !drawing) {
                path.reset();
                path.moveTo(points.get(0).x, points.get(0).y);
                for (int i = 1; i < points.size(); i++) {
                    PointF pointF = points.get(i);
                    path.lineTo(pointF.x, pointF.y);
                }
                path.close();
                canvas.drawPath(path, fillPaint);
                ThreadManager.post(2, () -> publishMask(this));
            }
        } else {
            path.reset();
            canvas.drawPath(path, strokePaint);
        }
    }

    /**
     * Builds a mask bitmap from the closed outline in image coordinates and posts it,
     * or drops the outline when its bounding area is too small.
     */
    public static void publishMask(OutlineForegroundView view) {
        // Locks the same monitor as the synchronized instance methods, so the points cannot change
        // between the size check and drawing the mask.
        synchronized (view) {
            boolean valid = !view.points.isEmpty();
            if (valid) {
                Path path = new Path();
                path.reset();
                path.moveTo(view.imageTransform.toImageX(view.points.get(0).x), view.imageTransform.toImageY(view.points.get(0).y));
                for (int i = 1; i < view.points.size(); i++) {
                    PointF pointF = view.points.get(i);
                    path.lineTo(view.imageTransform.toImageX(pointF.x), view.imageTransform.toImageY(pointF.y));
                }
                path.close();
                // Walks the closed perimeter in steps of 1 and unions a 1x1 cell at each truncated
                // position, so the region's bounds are the outline's bounding box in image pixels.
                // The test uses that box, not the enclosed area. Example: a 40 by 20 box gives
                // 800, below 1000, so the outline is dropped; a 40 by 30 box gives 1200 and is
                // kept.
                PathMeasure pathMeasure = new PathMeasure(path, true);
                float length = pathMeasure.getLength();
                float[] pos = new float[2];
                float currentLength = 0;
                Region region = new Region();
                while (currentLength < length) {
                    pathMeasure.getPosTan(currentLength, pos, null);
                    int iX = (int) pos[0];
                    int iY = (int) pos[1];
                    region.op(iX, iY, iX + 1, iY + 1, Region.Op.UNION);
                    currentLength += 1;
                }
                Rect bounds = region.getBounds();
                if (bounds.width() * bounds.height() < 1000) {
                    valid = false;
                }
            }
            // Clearing the points on rejection makes the next onDraw draw nothing, so a tiny or
            // empty outline vanishes instead of being filled again, and no mask is posted.
            if (!valid) {
                view.points.clear();
                return;
            }
            // The mask uses the image's pixel size, not the view size, and the path is rebuilt in
            // image coordinates, so the white fill covers the matching image pixels while
            // everything outside stays as cleared.
            Bitmap bitmap = CameraBitmapUtils.createBitmap(view.bitmapWidth, view.bitmapHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Path path = new Path();
            path.reset();
            path.moveTo(view.imageTransform.toImageX(view.points.get(0).x), view.imageTransform.toImageY(view.points.get(0).y));
            for (int i = 1; i < view.points.size(); i++) {
                PointF pointF = view.points.get(i);
                path.lineTo(view.imageTransform.toImageX(pointF.x), view.imageTransform.toImageY(pointF.y));
            }
            path.close();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            canvas.drawPath(path, paint);
            // postValue may be called off the main thread; LiveData delivers the mask to observers
            // on the main thread.
            view.viewModel.getBitmapLiveData().postValue(bitmap);
        }
    }

}
