/*
 * A GridView that ignores the parent's height limit when measuring, so it lays out all of its rows
 * at full height instead of scrolling inside a bounded area.
 */
package com.alrivik.feature.share.more;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ShareMoreGrid extends GridView {
    public ShareMoreGrid(Context context) {
        super(context);
    }

    /**
     * The top two bits of a MeasureSpec hold the mode, so the size is shifted right by two to stay
     * in the remaining bits. AT_MOST then lets the grid take as much height as its rows need.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with an unbounded height so every row is shown
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public ShareMoreGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
