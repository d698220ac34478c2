/*
 * Paints the four corners of the view in a solid colour and leaves a rounded-rectangle interior
 * transparent, so when it is laid over other content it rounds that content's corners in the bound
 * colour. onDraw fills an offscreen layer with boundColor and then erases a rounded rectangle from
 * it with a CLEAR transfer mode. The two setters change the colour or radius and redraw.
 */
package com.veltatix.editor.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;

public class RoundBoundView extends View {

    private Paint boundPaint = new Paint();
    /**
     * Corner radius in pixels. Views built in code keep 20; views built from XML fall back to 10
     * when the attribute is absent.
     */
    private float boundRadius = 20;
    private int boundColor = Color.BLACK;
    private int boundStrokeWidth = 10;
    private PorterDuffXfermode clearXfermode;

    public RoundBoundView(Context context) {
        super(context);
        initPaint();
    }

    public RoundBoundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundBoundView);
        boundRadius = typedArray.getDimension(R.styleable.RoundBoundView_boundInnerRadius, 10);
        boundColor = typedArray.getColor(R.styleable.RoundBoundView_boundColor, Color.BLACK);
        typedArray.recycle();
        initPaint();
    }

    private void initPaint() {
        boundPaint.setColor(boundColor);
        boundPaint.setStrokeWidth(boundStrokeWidth);
        boundPaint.setAntiAlias(true);
        boundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        //保存当前层
        int saveLayer = canvas.saveLayer(0, 0, width, height, boundPaint);
        canvas.drawColor(boundColor);
        boundPaint.setXfermode(clearXfermode);
        // The rectangle is inset by half the stroke, and FILL_AND_STROKE grows it outward by the
        // same half. With stroke 10 the erased shape therefore reaches every edge, and only the
        // corner pieces outside its arcs keep the colour.
        canvas.drawRoundRect(boundStrokeWidth / 2.0f, boundStrokeWidth / 2.0f, width - boundStrokeWidth / 2.0f, height - boundStrokeWidth / 2.0f, boundRadius, boundRadius, boundPaint);
        // Removing the transfer mode stops the next onDraw's saveLayer, which passes this paint,
        // from compositing its layer with CLEAR.
        boundPaint.setXfermode(null);
        //把保存的层显示在当前层
        canvas.restoreToCount(saveLayer);
    }

    public void setBoundColor(int boundColor) {
        this.boundColor = boundColor;
        invalidate();
    }

    public void setBoundRadius(float boundRadius) {
        this.boundRadius = boundRadius;
        invalidate();
    }
}
