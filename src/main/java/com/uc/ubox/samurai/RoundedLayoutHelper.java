package com.uc.ubox.samurai;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Clips a view's drawing, children included, to a rounded rectangle with one radius per corner.
 */
public class RoundedLayoutHelper {

    public interface RoundedLayoutDelegate {
        void rLayoutDispatchDraw(Canvas canvas);

        void rLayoutInvalidate();

        View rLayoutSelf();
    }

    protected RoundedLayoutDelegate mDelegate;
    /** Eight values, an x and y radius per corner: top-left, top-right, bottom-right, bottom-left. */
    private float[] mRadii = new float[8];
    private final Path mClipPath = new Path();
    private final RectF mClipRect = new RectF();
    private int mSaveCount = -1;

    public RoundedLayoutHelper(RoundedLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        mRadii = new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft};
        mDelegate.rLayoutInvalidate();
    }

    private boolean hasRadius() {
        for (float r : mRadii) {
            if (r > 0) {
                return true;
            }
        }
        return false;
    }

    public void doRoundRadiusBeforeDraw(Canvas canvas) {
        mSaveCount = -1;
        if (!hasRadius()) {
            return;
        }
        View self = mDelegate.rLayoutSelf();
        mClipRect.set(0, 0, self.getWidth(), self.getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mClipRect, mRadii, Path.Direction.CW);
        mSaveCount = canvas.save();
        canvas.clipPath(mClipPath);
    }

    public void doRoundRadiusAfterDraw(Canvas canvas) {
        if (mSaveCount >= 0) {
            canvas.restoreToCount(mSaveCount);
            mSaveCount = -1;
        }
    }
}
