/*
 * A FrameLayout that hands corner rounding and border drawing to a BorderHelper, and can place a
 * drop shadow behind its children. Every constructor creates the helper. draw() runs the normal
 * drawing between the helper's before and after rounding steps, then paints the border on top.
 * After destroy() clears the helper, draw() paints nothing. setShadow keeps one child View whose
 * background is a ShadowDrawable2 and inserts it at index 0. The rLayout methods expose this
 * view's dispatchDraw, invalidate and the view itself through the RoundedLayoutDelegate interface.
 */
package com.uc.ubox.samurai;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.shadow.ShadowDrawable2;
import app.shadow.Values;

public class SAFrameLayout extends FrameLayout implements IBorderable, RoundedLayoutHelper.RoundedLayoutDelegate {
    /**
     * Set by every constructor and cleared by destroy(). draw() treats null as destroyed and
     * returns without drawing anything.
     */
    private BorderHelper mBorderHelper = null;
    /**
     * Created by the first setShadow call and reused after that, so the layout never holds more
     * than one shadow child.
     */
    private View mShadowView;

    public SAFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderHelper = new BorderHelper(this);
    }

    public SAFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderHelper = new BorderHelper(this);
    }

    public SAFrameLayout(Context context) {
        super(context);
        mBorderHelper = new BorderHelper(this);
    }

    @Override
    public void destroy(){
        mBorderHelper.destroy();
        mBorderHelper = null;
    }
    @Override
    public void draw(Canvas canvas) {
        if(mBorderHelper == null){
            return;
        }
        // The order matters: rounding is set up before the children draw and finished after them,
        // and the border is drawn last so it sits above the content.
        mBorderHelper.doRoundRadiusBeforeDraw(canvas);
        super.draw(canvas);
        mBorderHelper.doRoundRadiusAfterDraw(canvas);
        mBorderHelper.drawBorder(canvas);
    }

    @Override
    public void setBorder(int size, int color) {
        mBorderHelper.setBorder(size, color);
        // A ViewGroup skips its own draw by default. Clearing that flag makes draw() run, so the
        // border and radius actually appear.
        setWillNotDraw(false);
    }

    @Override
    public void setBorderRadius(int radius) {
        mBorderHelper.setBorderRadius(radius);
        setWillNotDraw(false);
    }

    public void setShadow(float elevation, Values values) {
        if(values == null){
            return;
        }
        if(mShadowView == null){
            mShadowView = new View(getContext());
        }

        View shadowView = mShadowView;

        int size = values.size;
        int color = values.color;
        int spread = values.spread;
        int x = values.x;
        int y = values.y;
        int topSpread = 0;

        ShadowDrawable2.Builder2 builder =  new ShadowDrawable2.Builder2();
        builder.setShape(1);
        builder.setTopSpread(topSpread);
        builder.setSize(size);
        builder.setColor(color);
        builder.setSpread(spread);
        builder.setOffsetX(x);
        builder.setOffsetY(y);
        ShadowDrawable2 drawable = builder.build();

        // The shadow view is switched to a software layer before its drawable is set.
        shadowView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        shadowView.setBackgroundDrawable(drawable);

        int margin = values.spread;
        int x1 = values.x;
        int y1 = values.y;
        // Removing first lets a repeated call add the same view again. addView would throw if the
        // view still had a parent.
        removeView(this.mShadowView);
        // -1 is MATCH_PARENT, so the shadow matches the layout and the negative margins push it
        // outward. For example, spread 10, x 4 and y 6 give left -6, top -4, right -14 and bottom
        // -16. The shadow grows by 10 on each side and shifts 4 right and 6 down.
        LayoutParams lp = new LayoutParams(-1, -1);
        lp.leftMargin = (-margin + x1);
        lp.topMargin = (-margin + y1);
        lp.rightMargin = (-margin - x1);
        lp.bottomMargin = (-margin - y1);
        // The shadow view is inserted first, so it draws below the other children.
        addView(this.mShadowView, 0, lp);
    }

    @Override
    public void setBorderRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        mBorderHelper.setBorderRadius(topLeft, topRight, bottomRight, bottomLeft);
        setWillNotDraw(false);
    }

    @Override
    public void rLayoutDispatchDraw(Canvas canvas) {
        // Draws the children through FrameLayout's own dispatchDraw, for use by the rounded-layout
        // delegate.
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
