/*
 * Shows an image view with its four corners cut away along elliptical arcs. draw renders the
 * normal image view output into an offscreen ARGB bitmap, erases one corner path per corner with a
 * DST_OUT paint, then copies the bitmap onto the real canvas. The radii come from the x_radius and
 * y_radius attributes, or from 10dp when the view is built without attributes.
 */
package com.veltatix.editor.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bririlin.browser.R;

public class RoundImageView extends AppCompatImageView {

    /**
     * Horizontal corner radius in pixels; cornerRadiusY is the vertical one, so unequal values
     * give elliptical corners.
     */
    private int cornerRadiusX = 10;
    private int cornerRadiusY = 10;
    private Paint cornerPaint;
    private Paint bitmapPaint;

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            // If attributes are present but these two are missing, the default stays at 10 raw
            // pixels, unlike the code-built path below, which scales by density.
            cornerRadiusX = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_x_radius, cornerRadiusX);
            cornerRadiusY = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_y_radius, cornerRadiusY);
        } else {
            //等比适应屏幕
            float density = context.getResources().getDisplayMetrics().density;
            // Scales to the screen: at density 3.0 each radius becomes 30 px. The cast truncates,
            // so density 1.5 gives 15.
            cornerRadiusX = (int) (cornerRadiusX * density);
            cornerRadiusY = (int) (cornerRadiusY * density);
        }

        //画笔
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT keeps the destination only where the source is transparent, so the opaque white
        // corner paths erase those pixels and the white itself never shows.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // getWidth and getHeight must both be above zero, because createBitmap rejects a zero
        // dimension. A new full-size bitmap is allocated on every draw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        //先把内容画到离屏位图上，再用 DST_OUT 画笔挖掉四个角
        super.draw(bitmapCanvas);
        Path leftTop = new Path();
        leftTop.moveTo(0, cornerRadiusY);
        leftTop.lineTo(0, 0);
        leftTop.lineTo(cornerRadiusX, 0);
        // The arc starts at the top point of the corner's oval (cornerRadiusX, 0) and sweeps 90
        // degrees anticlockwise to its left point (0, cornerRadiusY), so the closed path is the
        // sliver between the corner and the curve.
        leftTop.arcTo(new RectF(0, 0, cornerRadiusX * 2, cornerRadiusY * 2), -90, -90);
        leftTop.close();
        bitmapCanvas.drawPath(leftTop, cornerPaint);

        Path leftBottom = new Path();
        leftBottom.moveTo(0, getHeight() - cornerRadiusY);
        leftBottom.lineTo(0, getHeight());
        leftBottom.lineTo(cornerRadiusX, getHeight());
        // The same shape mirrored: the arc runs from the oval's bottom point at 90 degrees
        // clockwise to its left point at 180, which is where the path started.
        leftBottom.arcTo(new RectF(0, getHeight() - cornerRadiusY * 2, cornerRadiusX * 2, getHeight()), 90, 90);
        leftBottom.close();
        bitmapCanvas.drawPath(leftBottom, cornerPaint);

        Path rightTop = new Path();
        rightTop.moveTo(getWidth(), cornerRadiusY);
        rightTop.lineTo(getWidth(), 0);
        rightTop.lineTo(getWidth() - cornerRadiusX, 0);
        // The arc runs from the oval's top point at -90 degrees clockwise to its right point at 0,
        // closing back at (width, cornerRadiusY).
        rightTop.arcTo(new RectF(getWidth() - cornerRadiusX * 2, 0, getWidth(), cornerRadiusY * 2), -90, 90);
        rightTop.close();
        bitmapCanvas.drawPath(rightTop, cornerPaint);

        Path rightBottom = new Path();
        rightBottom.moveTo(getWidth() - cornerRadiusX, getHeight());
        rightBottom.lineTo(getWidth(), getHeight());
        rightBottom.lineTo(getWidth(), getHeight() - cornerRadiusY);
        // The arc runs from the oval's right point at 0 degrees clockwise to its bottom point at
        // 90, where the path began.
        rightBottom.arcTo(new RectF(getWidth() - cornerRadiusX * 2, getHeight() - cornerRadiusY * 2, getWidth(), getHeight()), 0, 90);
        rightBottom.close();
        bitmapCanvas.drawPath(rightBottom, cornerPaint);

        // bitmapPaint has no transfer mode, so the cut bitmap is blended with default source-over
        // and the erased corners show whatever lies behind the view.
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        //直接释放掉离屏位图
        bitmap.recycle();

    }
}
