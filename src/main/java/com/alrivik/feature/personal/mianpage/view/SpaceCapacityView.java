/*
 * Horizontal bar that paints its whole bounds as a rounded rectangle in one color, then paints a
 * left part, sized by a progress fraction, in a second color over it. setProgress only stores the
 * fraction, which is read on the next onDraw.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;

public class SpaceCapacityView extends View {
    private float radius = 0;
    private float progress = 0;
    private Paint usedPaint = new Paint();
    private Paint freePaint = new Paint();
    private RectF bounds = new RectF();

    public SpaceCapacityView(Context context) {
        this(context, null);
    }

    public SpaceCapacityView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SpaceCapacityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The corner radius is 2 in dp, converted to pixels, and is used for both layers.
        radius = ResourceUtil.dpToPx(getContext(), 2.0f);
        usedPaint.setColor(ResourceUtil.getColor("default_icon_gray"));
        freePaint.setColor(ResourceUtil.getColor("default_gray75"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(bounds, radius, radius, usedPaint);
        canvas.save();
        // The clip's right edge is width times progress, since left is 0. For a 200 px wide view
        // at progress 0.25, only the left 50 px get the second paint; 0 draws none of it and 1
        // covers the full bar.
        canvas.clipRect(bounds.left, bounds.top, (bounds.right - bounds.left) * progress, bounds.bottom);
        canvas.drawRoundRect(bounds, radius, radius, freePaint);
        canvas.restore();
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
