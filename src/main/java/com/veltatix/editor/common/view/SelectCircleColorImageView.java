/*
 * Draws a round colour swatch in one of three modes, chosen in onDraw: a centred bitmap once
 * setBitmapResource has run, a ring with a centre dot when selected, or a filled circle otherwise.
 * The colour comes from the circleColor attribute, which defaults to opaque red, and can be
 * replaced with setColor or setArgbColor. Only setArgbColor changes the selected flag.
 */
package com.veltatix.editor.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.veltatix.base.utils.DensityUtils;
import com.veltatix.base.utils.ImageUtils;
import com.bririlin.browser.R;

public class SelectCircleColorImageView extends View {

    private Paint fillPaint;
    private Paint borderPaint;
    private boolean selected;
    private int borderWidth;//空心边框
    private int strokeWidth = 5;//实心圆环
    private int dotRadius = 5;//实心圆环中间留出的点
    private Bitmap bitmap;
    private int color;
    public SelectCircleColorImageView(Context context) {
        this(context,null);
    }

    public SelectCircleColorImageView(Context context,@Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public SelectCircleColorImageView(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleColorImageView);
        color = typedArray.getColor(R.styleable.CircleColorImageView_circleColor, 0xFFFF0000);
        typedArray.recycle();
        fillPaint = new Paint();
        fillPaint.setColor(color);
        fillPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#666666"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderWidth = DensityUtils.dpToPx(1f);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{10,10},0));

        // These dp values replace the 5 px field defaults for every constructor, since all of them
        // chain into this one.
        strokeWidth = DensityUtils.dpToPx(6);
        dotRadius = DensityUtils.dpToPx(7);
    }

    /**
     * 设置色值，传入[0,1]区间的数据
     * @param red
     * @param green
     * @param blue
     * @param alpha
     * @param selected
     */
    public void setArgbColor(float red, float green, float blue, float alpha, boolean selected) {
        // Each component is scaled to 0..255 and truncated, so 0.5 becomes 127 and 1.0 becomes
        // 255.
        color = Color.argb((int) (alpha * 0xFF), (int) (red * 0xFF), (int) (green * 0xFF), (int) (blue * 0xFF));
        fillPaint.setColor(color);
        this.selected = selected;
        invalidate();
    }

    public void setBitmapResource(int bitmapResource, int size) {
        bitmap = BitmapFactory.decodeResource(getResources(), bitmapResource);
        // The decoded resource is scaled to a size-by-size square, which onDraw then centres in
        // the view.
        bitmap = ImageUtils.scaleBitmap(bitmap, size, size);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius comes from the width alone while the centre sits at half the height, so the
        // circle fits only when the view is about square.
        float radius = getWidth() / 2.0f;
        if (bitmap != null) {
            fillPaint.setStyle(Paint.Style.FILL);
            // Bitmap drawing ignores the paint colour apart from its alpha, but this call leaves
            // opaque red on fillPaint until setColor or setArgbColor runs again.
            fillPaint.setColor(0xFFFF0000);
            canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f, fillPaint);
        } else if (selected){
            fillPaint.setStrokeWidth(strokeWidth);
            fillPaint.setStyle(Paint.Style.STROKE);
            // The circle is inset by half the stroke, so the ring spans from radius minus
            // strokeWidth out to the edge. With width 102 and an 18 px stroke, it covers 33 to 51
            // px from the centre.
            canvas.drawCircle(radius, getHeight() / 2f, radius - strokeWidth / 2f, fillPaint);
            fillPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(radius, getHeight() / 2f, dotRadius, fillPaint);
        } else {
            canvas.drawCircle(radius, getHeight() / 2f, radius - borderWidth / 2f, borderPaint);
            // The full-radius fill is drawn after the dashed outline and covers it, so the outline
            // shows only where the colour is transparent or translucent.
            canvas.drawCircle(radius, getHeight() / 2f, radius, fillPaint);

        }
 
    }

    /**
     * 设置代表此图形的颜色值
     * @param color
     */
    public void setColor(int color) {
        this.color = color;
        // Like setArgbColor, this invalidates, so the change appears on the next frame.
        fillPaint.setColor(color);
        invalidate();
    }
}
