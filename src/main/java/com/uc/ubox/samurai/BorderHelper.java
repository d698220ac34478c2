/*
 * Draws an optional stroked, round-cornered rectangle sized to the delegate's rLayoutSelf() view,
 * caching a GradientDrawable between draws. setBorder and setBorderRadius store the style and drop
 * the cached drawable when it changes, so the next drawBorder rebuilds it; the radius setters also
 * pass the corners on to the parent's setRadius. destroy clears both the drawable and the
 * rectangle.
 */
package com.uc.ubox.samurai;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public class BorderHelper extends RoundedLayoutHelper {

    public static final String TAG = "FBBorderHelper";

    private Rect mRect = new Rect();
    /**
     * Eight values, an x and y radius per corner in the order top-left, top-right, bottom-right,
     * bottom-left, as GradientDrawable.setCornerRadii expects.
     */
    private float[] mBorderRadius = new float[8];
    private GradientDrawable mBorderDrawable = null;
    /**
     * -1 means no border has been set; drawBorder strokes only when the width is above zero.
     */
    private int mBorderColor = -1;
    private int mBorderWidth = -1;

    public BorderHelper(RoundedLayoutHelper.RoundedLayoutDelegate mRoundedLayoutDelegate) {
        super(mRoundedLayoutDelegate);
    }

    /**
     * True if any corner radius is positive; the all-zero array from construction gives false.
     */
    private boolean hasBorderRadius() {
        if (mBorderRadius != null && mBorderRadius.length > 0) {
            for (float radius : mBorderRadius) {
                if (radius > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public void destroy() {
        mBorderDrawable = null;
        mRect = null;
    }

    public void drawBorder(Canvas canvas) {
        if (mBorderWidth > 0 || hasBorderRadius()) {
            // The drawable is cached and rebuilt only after setBorder clears it with a new colour
            // or width, or setBorderRadius clears it with new radii.
            if (null == mBorderDrawable) {
                mBorderDrawable = new GradientDrawable();
                mBorderDrawable.setShape(GradientDrawable.RECTANGLE);
                if (mBorderWidth > 0) {
                    mBorderDrawable.setStroke(mBorderWidth, mBorderColor);
                }
                mBorderDrawable.setColor(Color.TRANSPARENT);
                if (hasBorderRadius()) {
                    mBorderDrawable.setCornerRadii(mBorderRadius);
                }
            }
            // Only right and bottom are set; left and top keep the Rect's initial zero, so the
            // border starts at the view's own origin.
            mRect.right = mDelegate.rLayoutSelf().getWidth();
            mRect.bottom = mDelegate.rLayoutSelf().getHeight();
            mBorderDrawable.setBounds(mRect);
            mBorderDrawable.draw(canvas);
        }
    }

    /**
     * Set border config.
     */
    public void setBorder(int color, int width) {
        // Repeating the same colour and width keeps the cached drawable and avoids a rebuild.
        boolean changed = color != mBorderColor || width != mBorderWidth;
        mBorderColor = color;
        mBorderWidth = width;
        if (changed) {
            mBorderDrawable = null;
        }
    }

    public void setBorderRadius(int radius) {
        setBorderRadius(radius, radius, radius, radius);
    }

    /**
     * Each corner value fills both its x and y slot, e.g. (4, 0, 0, 4) gives {4,4,0,0,0,0,4,4},
     * rounding the left side only.
     */
    public void setBorderRadius(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {
        // a fresh array, so a drawable already holding the old radii is not changed
        float[] radii = new float[8];
        radii[0] = topLeftRadius;
        radii[1] = topLeftRadius;
        radii[2] = topRightRadius;
        radii[3] = topRightRadius;
        radii[4] = bottomRightRadius;
        radii[5] = bottomRightRadius;
        radii[6] = bottomLeftRadius;
        radii[7] = bottomLeftRadius;
        mBorderRadius = radii;
        mBorderDrawable = null;
        setRadius(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
    }


}
