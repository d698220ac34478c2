package com.alrivik.mtransition.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * Draws a copy of a source view: a bitmap snapshot taken from the source (the default), or the
 * source drawn live each frame, over an optional background colour.
 */
public class CloneView extends View {
    private View sourceView;
    private Bitmap snapshot;
    private boolean useBitmap = true;
    private int bgColor = Color.TRANSPARENT;

    public CloneView(Context context) {
        super(context);
    }

    public void setSourceView(View view) {
        this.sourceView = view;
        refresh();
    }

    public void setUseBitmap(boolean useBitmap) {
        this.useBitmap = useBitmap;
        refresh();
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        invalidate();
    }

    /** Takes a new snapshot of the source when it has a size; keeps the old one otherwise. */
    public void refresh() {
        if (useBitmap && sourceView != null && sourceView.getWidth() > 0 && sourceView.getHeight() > 0) {
            try {
                Bitmap bitmap = Bitmap.createBitmap(sourceView.getWidth(), sourceView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.translate(-sourceView.getScrollX(), -sourceView.getScrollY());
                sourceView.draw(canvas);
                snapshot = bitmap;
            } catch (OutOfMemoryError | RuntimeException ignored) {
                // Without a snapshot the source is drawn live.
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bgColor != Color.TRANSPARENT) {
            canvas.drawColor(bgColor);
        }
        if (useBitmap && snapshot != null) {
            canvas.drawBitmap(snapshot, getScrollX(), getScrollY(), null);
        } else if (sourceView != null) {
            sourceView.draw(canvas);
        }
    }
}
