package com.talvovex.home.detail.card.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.sysinfo.DimenUtil;

/**
 * A row of short bars under the image pager, one for each image; the current one is drawn bright.
 * Hidden while there is at most one image.
 */
public class ASImagePagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int barHeight = DimenUtil.dpToPx(2.0F);
    private final int gap = DimenUtil.dpToPx(4.0F);
    private int count;
    private int selected;

    public ASImagePagerIndicator(Context context) {
        super(context);
    }

    public void setCount(int count) {
        this.count = count;
        if (selected >= count) {
            selected = 0;
        }
        setVisibility(count > 1 ? VISIBLE : GONE);
        invalidate();
    }

    public void setSelected(int index) {
        this.selected = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), barHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 1) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float barWidth = (width - gap * (count - 1)) / count;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? Color.WHITE : Color.argb(80, 255, 255, 255));
            rect.set(left, top, left + barWidth, top + barHeight);
            canvas.drawRoundRect(rect, barHeight / 2f, barHeight / 2f, paint);
            left += barWidth + gap;
        }
    }
}
