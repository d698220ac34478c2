/*
 * Image view that clips its content to a rounded rectangle and draws a rounded border on top. The
 * radius, border width and border color are read from XML attributes and default to 8 dp, 1 dp and
 * a fixed light color.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class CornerStrokeImageView extends AppCompatImageView {

    private RectF borderRect;
    private Paint borderPaint;
    private Path clipPath;
    private final int cornerRadius;

    public CornerStrokeImageView(Context context) {
        this(context, null);
    }

    public CornerStrokeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerStrokeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CornerStrokeImageView);
        int theme = ResourceUtil.uiTheme;
        cornerRadius = ta.getDimensionPixelSize(R.styleable.CornerStrokeImageView_image_corner_radius, DimenUtil.dpToPx(8));
        int borderWidth = ta.getDimensionPixelSize(R.styleable.CornerStrokeImageView_stroke_width, DimenUtil.dpToPx(1));
        int borderColor = ta.getColor(R.styleable.CornerStrokeImageView_stroke_color, Color.parseColor("#F2F2F2"));
        ta.recycle();
        borderRect = new RectF();
        clipPath = new Path();
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the current size, so it always matches the view
        // without a size callback.
        clipPath.reset();
        borderRect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(borderRect, cornerRadius, cornerRadius, Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // The border is drawn while the clip is active, and a stroke is centred on the rectangle's
        // edge, so only its inner half stays visible.
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
        // Restoring removes the clip, so later drawing on the same canvas is not limited to the
        // rounded shape.
        canvas.restoreToCount(saveCount);
    }
}
