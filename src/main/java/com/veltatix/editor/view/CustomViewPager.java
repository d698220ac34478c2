/*
 * A ViewPager whose height follows the current page and whose swiping can be switched off.
 * onMeasure measures every child at its natural height and keeps those heights in a list indexed
 * like the children. It then asks findCurrentChildIndex which child sits at the scroll position
 * and sizes the pager to that child. setScanScroll sets a flag that both touch handlers check
 * before passing events on to ViewPager.
 */
package com.veltatix.editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class CustomViewPager extends ViewPager
{

    /**
     * While false, both touch methods return false without calling super, so swipes neither change
     * page nor get intercepted.
     */
    private boolean scanEnabled = true;
    private List<Integer> childHeights = new ArrayList<>();

    public CustomViewPager(Context context)
    {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return scanEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        if (childCount > 0)
        {
            childHeights.clear();
            for (int i = 0; i < childCount; i++)
            {
                View childView = getChildAt(i);
                // The width spec is the pager's own, and the height is UNSPECIFIED so each child
                // reports its full content height rather than the pager's.
                childView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                //得到每个子控件的高度
                childHeights.add(childView.getMeasuredHeight());
            }
            // Children hold only the retained pages, so the current page is the one laid out at
            // the scroll position, not the child at the page index.
            int currentChild = findCurrentChildIndex();
            // If no non-decor child is found, the height set by super.onMeasure stands.
            if (currentChild >= 0)
            {
                setMeasuredDimension(getMeasuredWidth(), childHeights.get(currentChild));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        return scanEnabled && super.onTouchEvent(ev);
    }

    private int findCurrentChildIndex()
    {
        // Picks the non-decor child whose left edge is closest to scrollX plus left padding; e.g.
        // with pages at lefts 0, 1080 and 2160 and scrollX 1080, the middle one wins. The index
        // also counts decor views, which keeps it aligned with childHeights.
        int target = getScrollX() + getPaddingLeft();
        int found = -1;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (((ViewPager.LayoutParams) child.getLayoutParams()).isDecor)
            {
                continue;
            }
            int distance = Math.abs(child.getLeft() - target);
            if (distance < bestDistance)
            {
                bestDistance = distance;
                found = i;
            }
        }
        return found;
    }

    @Override
    public void scrollTo(int x, int y)
    {
        super.scrollTo(x, y);
    }

    /**
     * 设置其是否能滑动换页
     *
     * @param enable false 不能换页， true 可以滑动换页
     */
    public void setScanScroll(boolean enable)
    {
        scanEnabled = enable;
    }
}
