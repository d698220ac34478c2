/*
 * Paints another view's current content onto this view's canvas, shifted down by offsetY, without
 * adding that view as a child or measuring it. Nothing is drawn when there is no source or when
 * the source is GONE.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class MirrorView extends View {
    private int offsetY = 0;
    private View sourceView;

    public MirrorView(Context context) {
        super(context);
    }

    public MirrorView(Context context, View source) {
        super(context);
        setSourceView(source);
    }

    public int getOffsetY() {
        return this.offsetY;
    }

    public View getSourceView() {
        return this.sourceView;
    }

    public int getSourceViewHeight() {
        if (this.sourceView != null) {
            return this.sourceView.getMeasuredHeight();
        }
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 8 is View.GONE; an INVISIBLE source is still drawn because only GONE is checked.
        if (this.sourceView != null && this.sourceView.getVisibility() != 8) {
            canvas.translate(0.0f, (float) this.offsetY);
            this.sourceView.draw(canvas);
        }
    }

    /**
     * No invalidate is called here, so the new offset appears at the next redraw.
     */
    public void setOffsetY(int offsetY2) {
        this.offsetY = offsetY2;
    }

    public void setSourceView(View sourceView2) {
        // Setting the same instance again skips the redraw.
        if (this.sourceView != sourceView2) {
            this.sourceView = sourceView2;
            invalidate();
        }
    }
}
