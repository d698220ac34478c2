/*
 * Contract for a sticker on the canvas: it draws itself with a supplied Paint, takes touch events,
 * and applies translate, rotate and scale changes.
 */
package com.brarelor.canvas.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * sticker操作接口
 *
 **/
public interface ISupportOperation {

    void onDraw(Canvas canvas, Paint paint);

    void onTouch(MotionEvent event);

    void translate(float dx, float dy, boolean fromTouch);

    void rotate(float degrees);

    void scale(float scaleX, float scaleY);

}
