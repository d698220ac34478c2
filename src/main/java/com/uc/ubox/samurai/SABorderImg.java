package com.uc.ubox.samurai;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Image view with rounded corners and a border drawn through BorderHelper.
 */
public class SABorderImg extends SAAlignImg implements IBorderable, RoundedLayoutHelper.RoundedLayoutDelegate {
    private BorderHelper mBorderHelper;

    public SABorderImg(Context context) {
        super(context);
        mBorderHelper = new BorderHelper(this);
    }

    @Override
    public void destroy() {
        mBorderHelper.destroy();
        mBorderHelper = null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBorderHelper == null) {
            return;
        }
        mBorderHelper.doRoundRadiusBeforeDraw(canvas);
        super.draw(canvas);
        mBorderHelper.doRoundRadiusAfterDraw(canvas);
        mBorderHelper.drawBorder(canvas);
    }

    @Override
    public void setBorder(int size, int color) {
        mBorderHelper.setBorder(size, color);
        invalidate();
    }

    @Override
    public void setBorderRadius(int radius) {
        mBorderHelper.setBorderRadius(radius);
    }

    @Override
    public void setBorderRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        mBorderHelper.setBorderRadius(topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    public void rLayoutDispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void rLayoutInvalidate() {
        invalidate();
    }

    @Override
    public View rLayoutSelf() {
        return this;
    }
}
