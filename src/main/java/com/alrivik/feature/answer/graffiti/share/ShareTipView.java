/*
 * Draws a small filled dot with a 3 dp radius in a themed colour, which is looked up again on
 * every draw.
 */
package com.alrivik.feature.answer.graffiti.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class ShareTipView extends View {

    private Paint paint = new Paint();
    private int radius;

    public ShareTipView(Context context) {
        super(context);
        int resourceState = ResourceUtil.sResourceState;
        radius = (int) DimenUtil.dpToPx(3.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(ResourceUtil.getColor("inland_mainmenu_top_block_round_point_color"));
        canvas.drawCircle(radius, radius, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints: the view is always a square twice the radius wide, so
        // the circle centred at (radius, radius) fills it.
        setMeasuredDimension(radius * 2, radius * 2);
    }
}
