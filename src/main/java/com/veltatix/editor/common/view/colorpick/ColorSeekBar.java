/*
 * A horizontal hue bar: a thin gradient track through colors, and a white, black-outlined thumb
 * that touch drags along it. Each touch clamps the thumb to the track, turns its place into a 0–1
 * fraction, and blends the two neighbouring entries of colors. The result goes to the colorPanel
 * of the listener's panel layout. setColor does the reverse from a colour's hue. onMeasure sets
 * the geometry: the thumb diameter is the padded height, and the track runs between one thumb
 * radius from each edge.
 */
package com.veltatix.editor.common.view.colorpick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veltatix.base.utils.DensityUtils;

public class ColorSeekBar extends View {

    private final Paint trackPaint = new Paint();
    private final Paint thumbPaint = new Paint();
    private LinearGradient gradient;
    /**
     * Thumb position as a percentage. Touch sets it; setProgress stores 100 minus strength without
     * moving the thumb.
     */
    private float progress = 100f;

    /**
     * Gradient stops, spaced evenly along the track. The default runs red, magenta, blue, cyan,
     * green, yellow and back to red, so both ends give red.
     */
    private int[] colors = new int[]{
            0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF,
            0xFF00FF00, 0xFFFFFF00, 0xFFFF0000,
    };

    /**
     * The track bounds are recalculated in every onDraw. thumbX is the thumb centre in view x.
     */
    private float left, right, top, bottom, thumbX;
    /**
     * Despite the name, this is the full track thickness (1 dp); onDraw puts half of it above the
     * centre line and half below.
     */
    private float trackHalfStroke;
    private float trackDiameter;
    private float thumbStrokeWidth;
    private OnStateChangeListener mOnStateChangeListener;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        thumbPaint.setColor(0XFFFFFFFF);
        thumbPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = trackDiameter / 2;
        float halfRect = trackHalfStroke / 2;
        left = radius;
        right = getWidth() - radius;
        top = getHeight() / 2f - halfRect;
        bottom = getHeight() / 2f + halfRect;
        // The gradient is rebuilt each frame from the current bounds, so setColorArray and size
        // changes show on the next draw.
        gradient = new LinearGradient(left, top, right, bottom, colors, null, Shader.TileMode.REPEAT);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setShader(gradient);
        canvas.drawRect(new RectF(left, top, right, bottom), trackPaint);

        thumbPaint.setColor(Color.BLACK);
        thumbPaint.setStrokeWidth(thumbStrokeWidth);
        thumbPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on this radius, so its inner edge lands exactly on the white
        // fill's edge at trackDiameter / 2.
        canvas.drawCircle(thumbX, getHeight() / 2f, (trackDiameter + thumbStrokeWidth) / 2, thumbPaint);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(thumbX, getHeight() / 2f, trackDiameter / 2, thumbPaint);
        // reset clears the shader, which is why antialias, style and shader are all set again on
        // every draw.
        trackPaint.reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // The thumb diameter is the height minus vertical padding. The line below keeps the thumb
        // from sitting left of its track start.
        this.trackDiameter = height - getPaddingTop() - getPaddingBottom();
        this.thumbX = Math.max(this.thumbX, this.trackDiameter / 2);
        this.trackHalfStroke = DensityUtils.dp2px(1f);
        this.thumbStrokeWidth = DensityUtils.dp2px(1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: width 300 and trackDiameter 20 give radius 10. The thumb is clamped to 10..290,
        // and progress = (x-10)/280.
        thumbX = event.getX();
        float radius = trackDiameter / 2;
        if (thumbX < radius) {
            thumbX = radius;
        }
        if (thumbX > getWidth() - radius) {
            thumbX = getWidth() - radius;
        }
        progress = (thumbX - radius) / (getWidth() - trackDiameter);
        int color;
        // The ends are taken directly, so index + 1 never goes past the array in the blending
        // branch.
        if (progress <= 0.0f) {
            color = colors[0];
        } else if (progress >= 1.0f) {
            color = colors[colors.length - 1];
        } else {
            // 计算浮点型位置
            float position = progress * (colors.length - 1);
            // Example with the default seven colours and x = 80: progress 0.25, position 1.5,
            // index 1 (magenta), fraction 0.5 towards blue. r = 255 + round(-127.5) = 128, giving
            // 0xFF8000FF.
            int index = (int) position;
            // 计算小数部分，作为渐变比例
            float fraction = position - index;

            // 两个颜色的索引
            int startColor = colors[index];
            int endColor = colors[index + 1];

            // 线性插值颜色
            int a = Color.alpha(startColor) + Math.round((Color.alpha(endColor) - Color.alpha(startColor)) * fraction);
            int r = Color.red(startColor) + Math.round((Color.red(endColor) - Color.red(startColor)) * fraction);
            int g = Color.green(startColor) + Math.round((Color.green(endColor) - Color.green(startColor)) * fraction);
            int b = Color.blue(startColor) + Math.round(fraction * (Color.blue(endColor) - Color.blue(startColor)));

            // 渐变的颜色
            color = Color.argb(a, r, g, b);
        }
        progress = progress * 100;
        // The listener must be a ColorSeekBarListener, since the colour goes straight to its
        // panel's colorPanel. Neither onColorChanged nor onTrackingStopped is called here.
        if (mOnStateChangeListener != null) {
            ((ColorSeekBarListener) mOnStateChangeListener).panelLayout.colorPanel.setColor(color);
            if (progress < 0f) {
                progress = 0f;
            }
            if (progress > 100f) {
                progress = 100f;
            }
        }
        invalidate();
        // Every action is consumed, including the press, so the thumb follows the finger from
        // first contact.
        return true;
    }


    public void setColorArray(int[] colorArray) {
        colors = colorArray;
        // The thumb is placed 5 px from the left edge, whatever the current radius.
        thumbX = 5;
        invalidate();
    }

    /**
     * Moves the thumb to the colour's hue on the bar (red at both ends, then magenta, blue, cyan,
     * green, yellow: hue falls from 360 to 0 left to right).
     */
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        float radius = trackDiameter / 2;
        // Needs a measured width. Example: hue 240 (blue) gives 1 - 2/3 = 1/3 along the track.
        // With width 300 and diameter 20, thumbX = 10 + 280/3 ≈ 103.3, matching blue's stop in the
        // default array.
        thumbX = radius + (1f - hsv[0] / 360f) * (getWidth() - trackDiameter);
        invalidate();
    }

    public void setOnStateChangeListener(ColorSeekBar.OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    /**
     * Example: strength 30 stores 70.
     */
    public void setProgress(int strength) {
        progress = 100 - strength;
        invalidate();
    }


    public interface OnStateChangeListener {
        void onColorChanged(int color);

        void onTrackingStopped(int color);
    }
}
