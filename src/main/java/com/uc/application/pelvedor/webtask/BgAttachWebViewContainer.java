/*
 * Provides a FrameLayout subclass whose overridden attach, layout, measure and size-change hooks
 * each pass their arguments straight to FrameLayout. As a result it behaves exactly like a plain
 * FrameLayout.
 */
package com.uc.application.pelvedor.webtask;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BgAttachWebViewContainer extends FrameLayout {
    /**
     * Only the Context constructor exists. LayoutInflater needs a (Context, AttributeSet)
     * constructor, so this view cannot be built from XML.
     */
    public BgAttachWebViewContainer(Context context) {
        super(context);
    }

    @Override
    protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
