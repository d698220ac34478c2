package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * Overlay that draws a shade image in each corner, to round the corners of the view below it.
 * The names are in the order left top, right top, left bottom, right bottom.
 */
public class ShadeRoundCornerDecorView extends View {

    private final Drawable[] mCorners = new Drawable[4];
    private String[] mNames;

    public ShadeRoundCornerDecorView(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(false);
    }

    public void setDrawableNameArray(String[] names) {
        mNames = names;
        refreshDrawables();
    }

    /** Reloads the corner images by name, e.g. after a theme change. */
    public void refreshDrawables() {
        String[] names = mNames;
        for (int i = 0; i < mCorners.length; i++) {
            mCorners[i] = names != null && i < names.length && names[i] != null ? ResourceUtil.getDrawable(names[i]) : null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < mCorners.length; i++) {
            Drawable corner = mCorners[i];
            if (corner == null) {
                continue;
            }
            int w = Math.max(corner.getIntrinsicWidth(), 0);
            int h = Math.max(corner.getIntrinsicHeight(), 0);
            int left = (i % 2 == 0) ? 0 : width - w;
            int top = (i < 2) ? 0 : height - h;
            corner.setBounds(left, top, left + w, top + h);
            corner.draw(canvas);
        }
    }
}
