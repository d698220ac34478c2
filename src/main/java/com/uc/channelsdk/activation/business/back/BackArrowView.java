/*
 * Draws a back tab of a fixed 25dp by 24dp: a shape filled with the shared paint's color, with a
 * half-oval right side, and a left-pointing chevron on top in the configured foreground color. The
 * caller supplies the path, rectangle and paint, and they are reused on every draw.
 */
package com.uc.channelsdk.activation.business.back;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.uc.channelsdk.activation.business.ActivationContextManager;

class BackArrowView extends View {
    final BackViewManager manager;
    final Path path;
    final RectF rect;
    final Paint paint;

    BackArrowView(BackViewManager manager, Context context, Path path, RectF rect, Paint paint) {
        super(context);
        this.manager = manager;
        this.path = path;
        this.rect = rect;
        this.paint = paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画小尖角，背景
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(getMeasuredWidth() / 8, 0);

        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Start angle -90 is the top of the oval, and the 180-degree clockwise sweep ends at its
        // bottom, passing through the right edge.
        path.addArc(rect, -90, 180);

        path.lineTo(0, getMeasuredHeight());
        path.lineTo(0, 0);
        path.close();
        canvas.drawPath(path, paint);

        //画小三角
        int bgColor = paint.getColor();
        paint.setColor(ActivationContextManager.getInstance().getConfig().getBackBtnFgColor());
        // These are integer divisions: with a 75px width, 75/9 = 8, so the chevron tip sits at
        // x=16 and its two ends at x=32.
        canvas.drawLine(getMeasuredWidth() / 9 * 4, getMeasuredHeight() / 4, getMeasuredWidth() / 9 * 2, getMeasuredHeight() / 2, paint);
        canvas.drawLine(getMeasuredWidth() / 9 * 2, getMeasuredHeight() / 2, getMeasuredWidth() / 9 * 4, getMeasuredHeight() / 4 * 3, paint);
        // Restores the background color because the paint object is shared and the next draw fills
        // with it.
        paint.setColor(bgColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) BackViewManager.dpToPx(manager,25.0f, manager.context), (int) BackViewManager.dpToPx(manager,24.0f, manager.context));
    }
}
