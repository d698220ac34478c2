/*
 * Draws a fixed 3x3 guide grid of translucent white hairlines over the camera preview. The two
 * vertical lines start at topOffset, which applyViewParams sets from the TOP_BAR_MARGIN entry plus
 * the status bar height. The two horizontal lines sit at one and two thirds of the full measured
 * height, whatever the offset.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import app.keyboard.StatusBarHelper;
import app.scan.vmodel.ExtendedViewModelHub;

import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;

import java.util.Map;

public class GridEffect extends AbsFrameTabEffect {
    private final Paint gridPaint;

    protected int topOffset = 0;

    public GridEffect(@NonNull Context context, ExtendedViewModelHub tabContext) {
        super(context, tabContext, null);
        setWillNotDraw(false);
        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#99FFFFFF"));
        gridPaint.setStrokeWidth(1);
    }

    @Override
    public void onEnterCamera() {
        super.onEnterCamera();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int colW = getMeasuredWidth() / 3;
        int rowH = getMeasuredHeight() / 3;
        canvas.drawLine(colW, topOffset, colW, getMeasuredHeight(), gridPaint);
        canvas.drawLine(colW * 2, topOffset, colW * 2, getMeasuredHeight(), gridPaint);
        canvas.drawLine(0, rowH, getMeasuredWidth(), rowH, gridPaint);
        canvas.drawLine(0, rowH * 2, getMeasuredWidth(), rowH * 2, gridPaint);
    }

    @Override
    public void applyViewParams(Map<Object, Integer> viewParams) {
        super.applyViewParams(viewParams);
        // The map must hold TOP_BAR_MARGIN, because the Integer is unboxed and a missing key
        // throws NullPointerException. No redraw is requested here.
        topOffset = viewParams.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();
    }

    @Override
    public void onExitCamera() {
        super.onExitCamera();
    }
}
