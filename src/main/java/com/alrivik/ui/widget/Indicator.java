/*
 * Draws a row of count equal dot views that share one file-backed background, placed left to right
 * at a fixed size and spacing. setSelectedIndex dims every dot to 30% and shows the chosen one at
 * full opacity.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alrivik.ui.resource.ResourceUtil;

public class Indicator extends ViewGroup {
    private final int count;
    private final int itemSize;
    private final int spacing;

    public Indicator(Context context, int count2, int itemSize2, int spacing2) {
        super(context);
        this.count = count2;
        this.itemSize = itemSize2;
        this.spacing = spacing2;
        for (int i = 0; i < this.count; i++) {
            addView(new View(getContext()));
        }
        for (int i2 = 0; i2 < getChildCount(); i2++) {
            // Each child gets its own drawable from a separate getFileDrawable call.
            getChildAt(i2).setBackgroundDrawable(ResourceUtil.getFileDrawable("home_nav_indicator_bg.xml"));
        }
        setSelectedIndex(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Dots sit on the top edge and x advances by itemSize plus spacing; the bounds passed
            // in are not used.
            view.layout(x, 0, x + this.itemSize, 0 + this.itemSize);
            x += this.itemSize + this.spacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With count 3, itemSize 8 and spacing 4 this gives 3*8 + 2*4 = 32 wide and 8 high,
        // replacing the size that super measured.
        int w = (this.count * this.itemSize) + ((this.count - 1) * this.spacing);
        setMeasuredDimension(w, this.itemSize);
    }

    public void setSelectedIndex(int index) {
        int count2 = getChildCount();
        for (int i = 0; i < count2; i++) {
            getChildAt(i).setAlpha(0.3f);
        }
        // An index outside 0..count-1, such as -1, leaves every dot dimmed.
        if (index >= 0 && index < count2) {
            getChildAt(index).setAlpha(1.0f);
        }
    }
}
