/*
 * Draws a colored circle in one of two modes: a disc filling the view width, with an optional
 * scaled bitmap centered on it, or, when bordered, an outer ring plus a small center dot of the
 * same color. The color comes from the circleColor attribute (red by default) or from setColor,
 * and each setter calls invalidate so onDraw repaints from the current fields. One Paint is shared
 * by every draw step, so onDraw sets its color, style and stroke before each shape.
 */
package com.veltatix.editor.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.veltatix.base.utils.DensityUtils;
import com.veltatix.base.utils.ImageUtils;
import com.bririlin.browser.R;

public class CircleColorImageView extends View {
    /**
     * Current ARGB color; onDraw also compares it to pick the extra dark-color outline.
     */
    private int color;

    private Paint paint;

    private boolean bordered;

    /**
     * Ring thickness in px; the initial 5 is replaced with 6dp in the constructor.
     */
    private int strokeWidth = 5;

    /**
     * Radius of the center dot in bordered mode; set to 7dp in the constructor.
     */
    private int innerRadius = 5;

    private Bitmap centerBitmap;

    public CircleColorImageView(Context context) {
        this(context, null);
    }

    public CircleColorImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleColorImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleColorImageView);
        color = typedArray.getColor(R.styleable.CircleColorImageView_circleColor, Color.RED);
        typedArray.recycle();
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        strokeWidth = DensityUtils.dp2px(6);
        innerRadius = DensityUtils.dp2px(7);
    }

    /**
     * CircleColorImageView
     *
     * @param bordered 是否有边框
     * @hide
     */
    public void setBordered(boolean bordered) {
        this.bordered = bordered;
        invalidate();
    }

    /** The picked state is drawn as the border ring. */
    public void setColorSelected(boolean selected) {
        // Selection only toggles ring mode, so a selected swatch shows ring and dot instead of a
        // filled disc and no longer draws the center bitmap.
        setBordered(selected);
    }

    /**
     * CircleColorImageView
     *
     * @hide
     */
    public void setColor(float r, float g, float b, float a, boolean bordered) {
        // Each component is expected in 0..1 and is scaled by 255 with truncation, e.g. r = 0.5
        // gives 127 and a = 1 gives 255; nothing here clamps values outside that range.
        this.color = Color.argb((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (b * 255));
        paint.setColor(color);
        this.bordered = bordered;
        invalidate();
    }

    /**
     * setCenterBitmap
     *
     * @hide
     */
    public void setCenterBitmap(int resourceId, int size) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        // The bitmap is scaled to a size by size square and is drawn only while the view is not
        // bordered.
        centerBitmap = ImageUtils.scaleBitmap(bitmap, size, size);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the view width, used as both the center x and the circle radius, so circles are
        // sized by width alone.
        float width = getWidth() / 2f;
        if (bordered) { // 圆环模式
            // The color is set again because the dark-color outline below leaves the shared paint
            // with a different color.
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            // 绘制圆环
            canvas.drawCircle(width, getHeight() / 2f, width - strokeWidth / 2f, paint);
            paint.setStyle(Paint.Style.FILL);
            // 绘制中心圆
            canvas.drawCircle(width, getHeight() / 2f, innerRadius, paint);
            // Only for the exact color #ff222222 is a 1dp #ff393939 outline added around the
            // center dot.
            if (color == Color.parseColor("#ff222222")) {
                paint.setColor(Color.parseColor("#ff393939"));
                paint.setStyle(Paint.Style.STROKE);
                int strokeWidth = DensityUtils.dp2px(1);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawCircle(width, getHeight() / 2f, innerRadius, paint);
            }
        } else { // 纯色
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(width, getHeight() / 2f, width, paint);
            if (centerBitmap != null) {
                // The top-left is offset so the bitmap's center lands on the view center, e.g. a
                // 24px bitmap in a 48px view is drawn at (12, 12).
                canvas.drawBitmap(centerBitmap, (getWidth() - centerBitmap.getWidth()) / 2f, (getHeight() - centerBitmap.getHeight()) / 2f, paint);
            }
        }
        // For #ff222222 in either mode, a 1dp #ff393939 outline is also drawn at the view edge,
        // its radius reduced by half that stroke just as the ring is.
        if (color == Color.parseColor("#ff222222")) {
            paint.setColor(Color.parseColor("#ff393939"));
            paint.setStyle(Paint.Style.STROKE);
            int strokeWidth = DensityUtils.dp2px(1);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(width, getHeight() / 2f, width - strokeWidth / 2f, paint);
        }
    }

    /**
     * 获取色值
     *
     * @return 色值
     * @hide
     */
    public int getColor() {
        return color;
    }
}
