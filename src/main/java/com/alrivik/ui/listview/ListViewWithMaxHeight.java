/*
 * ListView that clips its measured height to a set maximum and can swallow move events so that the
 * list does not scroll.
 */
package com.alrivik.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewWithMaxHeight extends ListView {

    /**
     * With the default of 0, any positive measured height is cut to 0, so setMaxHeight must be
     * called before the list can be seen.
     */
    private int maxHeight = 0;
    private boolean disableScroll = false;

    public ListViewWithMaxHeight(Context context) {
        super(context);
    }

    public ListViewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Only ACTION_MOVE is consumed, by returning true. Down and up events still reach the
        // list, so taps on items keep working.
        if (disableScroll && e.getAction() == MotionEvent.ACTION_MOVE) {
            return disableScroll;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The list first measures under the parent's spec and is clipped afterwards. With a max of
        // 600, a measured 900 becomes 600, and a measured 400 stays 400.
        if (getMeasuredHeight() > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }

    public void setMaxHeight(final int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * 是否通过dispatchTouchEvent禁用掉ListView的滚动
     */
    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }
}
