/*
 * Records finger strokes into one Path, draws it as an 8 dp round black line, and exports the
 * drawn area as a cropped bitmap. Every touch event widens the running min/max bounds that
 * exportBitmap later pads and crops to. Each down event with a listener set calls the owning
 * window's onFirstPaint, which reports only once.
 */
package com.alrivik.feature.study.edit.sign.write;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class SignWritePathView extends View {
    public static final int DEFAULT_MODE;
    private final Path path = new Path();
    private final Paint paint;
    private PathTouchListener listener;

    static {
        DEFAULT_MODE = 0;
    }

    public SignWritePathView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setStrokeWidth(ResourceUtil.convertDipToPixels(8));
        paint.setColor(Color.BLACK);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }

    public Bitmap exportBitmap() {
        // Returns null before layout or when nothing has been drawn; the window treats null as
        // nothing to confirm.
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        if (path.isEmpty()) {
            return null;
        }
        int colorType = ResourceUtil.colorType;
        // Pad the drawn bounds, then crop the path into a bitmap of at least 80x60 dp
        float border = DimenUtil.dpToPx(8);
        minX -= border;
        maxX += border;
        minY -= border;
        maxY += border;
        // Example at density 1: strokes spanning x 100 to 150 pad to 92 to 158, a width of 66,
        // which is raised to the 80 minimum.
        int bitmapWidth = Math.max((int) (maxX - minX), DimenUtil.dpToPx(80));
        int bitmapHeight = Math.max((int) (maxY - minY), DimenUtil.dpToPx(60));
        Bitmap bitmap = null;
        try {
            bitmap = CameraBitmapUtils.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        } catch (Throwable ignore) {
            // If creation throws, bitmap is still null, so the caller gets null just as if nothing
            // were drawn.
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        // Moves the padded left edge to x = 0, plus half the extra width when the minimum won. In
        // the example above, (80 - 66) / 2 - 92 = -85, so x 92 lands at 7. offsetY works the same
        // way.
        float offsetX = maxX - minX < bitmapWidth ? (bitmapWidth - (maxX - minX)) / 2 - minX : -minX;
        float offsetY = maxY - minY < bitmapHeight ? (bitmapHeight - (maxY - minY)) / 2 - minY : -minY;
        path.offset(offsetX, offsetY);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    private float minX = Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    private float maxX = Float.MIN_VALUE;
    private float maxY = Float.MIN_VALUE;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    /**
     * Previous touch point, used as the control point of the next curve segment.
     */
    private float lastX;
    private float lastY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        minX = Math.min(x, minX);
        maxX = Math.max(x, maxX);
        minY = Math.min(y, minY);
        maxY = Math.max(y, maxY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                if (listener != null) {
                    // The cast requires the listener to be a WindowPathListener, which is what the
                    // window sets.
                    SignWriteNameWindow.onFirstPaint(((WindowPathListener) listener).window);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves through the previous point to the midpoint between it and the current
                // point, which smooths the stroke. For example, previous (0,0) and current (10,4)
                // give control point (0,0) and end point (5,2).
                path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        // Consumes every event, so the view keeps receiving the move and up events of the gesture.
        return true;
    }

    public void setListener(PathTouchListener listener) {
        this.listener = listener;
    }

    public interface PathTouchListener {
    }
}
