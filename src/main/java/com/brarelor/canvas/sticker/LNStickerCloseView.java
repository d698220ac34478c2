/*
 * Draws a close button as a white filled circle pinned to the top-right corner of the view, with a
 * black X inside. The circle's position is set from the view size. The click override always
 * reports the click as handled. A close listener can be registered through setOnCloseListener.
 */
package com.brarelor.canvas.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

/**
 * canvas图层删除控件
 *
 **/
public class LNStickerCloseView extends View {
    private Paint circlePaint;
    private Paint xPaint;
    private float circleCenterX;
    private float circleCenterY;
    private float circleRadius;
    private boolean isCloseButtonPressed;
    private OnCloseListener onCloseListener;
    private static final long CLICK_DURATION_THRESHOLD = 200; // 点击事件的时间阈值，单位：毫秒
    private long touchStartTime;

    public LNStickerCloseView(Context context) {
        super(context);
        init();
    }

    private void init() {
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(ResourceUtil.getColor("Icon_White"));
        circlePaint.setAntiAlias(true);

        xPaint = new Paint();
        xPaint.setStyle(Paint.Style.STROKE);
        xPaint.setColor(ResourceUtil.getColor("Icon_Black"));
        xPaint.setStrokeWidth(DimenUtil.dpToPx(2.0f));
        xPaint.setAntiAlias(true);

        // The radius drives both the circle's size and, through onSizeChanged, its position.
        circleRadius = ResourceUtil.getDimension(10.0f);
        isCloseButtonPressed = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(circleCenterX, circleCenterY, circleRadius, circlePaint);
        Path path = new Path();
        // Each X stroke runs half a radius each way from the center, so with radius 20 the X spans
        // from center minus 10 to center plus 10 on both axes.
        float halfX = circleRadius * 0.5f;
        path.moveTo(circleCenterX - halfX, circleCenterY - halfX);
        path.lineTo(circleCenterX + halfX, circleCenterY + halfX);
        path.moveTo(circleCenterX + halfX, circleCenterY - halfX);
        path.lineTo(circleCenterX - halfX, circleCenterY + halfX);
        canvas.drawPath(path, xPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets the center by one radius from the right and top edges so the circle touches both;
        // for example width 100 and radius 20 give center (80, 20). Until the first size change
        // the center stays at (0, 0).
        circleCenterX = w - circleRadius;
        circleCenterY = circleRadius;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.onCloseListener = listener;
    }

    public interface OnCloseListener {
        void onClose();
    }
}
