/*
 * Horizontal scroller component that tracks which children are on screen and lets callers scroll
 * by percentage or to a child index. A scroll-state listener recomputes each child's appear state
 * whenever scrolling goes idle. Percent and index scrolling measure positions from the children's
 * inner views and cast their layout params to FrameLayout.LayoutParams, so other params throw.
 */
package com.alrivik.base.ubox.component;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.uc.ubox.samurai.SADocument;
import com.uc.ubox.samurai.SAScroller;
import com.uc.ubox.samurai.SAView;
import com.uc.ubox.samurai.ScrollListenerHorizontalScrollView;

public class QkScroller extends SAScroller {

    /**
     * Set on the first touch-scroll event and cleared at the next idle, so it brackets one user
     * gesture.
     */
    private boolean mBeginScroll = false;
    private float mBeginScrollX = 0;
    private float mEndScrollX = 0;

    public QkScroller(Context context, View view, SADocument doc) {
        super(context, view, doc);
    }

    private void optimizeScroll(int threshold, boolean right) {
        if (mScrollView == null) return;
        Rect scrollRect = new Rect();
        mScrollView.getGlobalVisibleRect(scrollRect);
        for (int i = 0; i < mChildren.size(); i++) {
            SAView child = mChildren.get(i);
            Rect childRect = new Rect();
            View v = child.getInnerView();
            v.getGlobalVisibleRect(childRect);
            if (childRect.left == 0 && childRect.right < v.getWidth()) {
                int space = 0;
                if (v.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    space = ((FrameLayout.LayoutParams) v.getLayoutParams()).leftMargin;
                    if (i > 0) {
                        space = v.getLeft() - mChildren.get(i - 1).getInnerView().getRight();
                    }
                }
                if (right) {
                    mScrollView.scrollTo(threshold + childRect.right, 0);
                } else {
                    mScrollView.scrollTo(threshold - (v.getWidth() - childRect.right + space), 0);
                }
                break;
            }
        }
    }

    @Override
    protected void addChildViewAppearEvent() {
        if (mScrollView == null) return;
        mScrollView.setOnScrollStateChangedListener(type -> {
            if (type == ScrollListenerHorizontalScrollView.ScrollType.IDLE) {
                checkChildrenAppearState();
                // Closes a gesture opened by TOUCH_SCROLL and records the offset where it ended,
                // while mBeginScrollX holds where it began.
                if (mBeginScroll) {
                    mBeginScroll = false;
                    mEndScrollX = mScrollView.getScrollX();
                }
            } else if (type == ScrollListenerHorizontalScrollView.ScrollType.TOUCH_SCROLL) {
                if (!mBeginScroll) {
                    mBeginScroll = true;
                    mBeginScrollX = mScrollView.getScrollX();
                }
            }
        });
    }

    @Override
    protected void checkChildrenAppearState() {
        if (mScrollView == null) return;
        Rect scrollRect = new Rect();
        mScrollView.getGlobalVisibleRect(scrollRect);
        for (SAView child : mChildren) {
            Rect childRect = new Rect();
            View v = child.getInnerView();
            v.getGlobalVisibleRect(childRect);
            // A child counts as appeared when at least half its width lies inside the scroller's
            // visible bounds. With width 200 and a scroller right edge of 600, a visible left of
            // 500 gives 500 + 100 = 600, which still passes.
            if (childRect.left + v.getWidth() / 2 <= scrollRect.right && childRect.right - v.getWidth() / 2 >= scrollRect.left) {
                // onAppear fires only when a child comes into view, and leaving view just clears
                // the flag with no callback.
                if (!child.getAppearState()) {
                    child.setAppearState(true);
                    child.onAppear();
                }
            } else if (child.getAppearState()) {
                child.setAppearState(false);
            }
        }
    }

    public int getScrollXPercent() {
        if (mScrollView == null || mChildren.isEmpty()) return 0;
        // The total scrollable extent is the last child's right edge plus its right margin.
        View child = mChildren.get(mChildren.size() - 1).getInnerView();
        int marginR = ((FrameLayout.LayoutParams) child.getLayoutParams()).rightMargin;
        // For example, a right edge of 900 and a margin of 100 give an extent of 1000, so a scroll
        // offset of 250 returns 25.
        return (int) ((float) mScrollView.getScrollX() / (float) (child.getRight() + marginR) * 100);
    }

    public void scrollTo(int percent) {
        if (mScrollView == null) return;
        // Percents outside 0 to 100 and an empty child list leave the position unchanged. At 25
        // percent of a 1000 extent it scrolls to 1000 * 25 / 100 = 250.
        if (mChildren.size() > 0 && percent >= 0 && percent <= 100) {
            View child = mChildren.get(mChildren.size() - 1).getInnerView();
            int marginR = ((FrameLayout.LayoutParams) child.getLayoutParams()).rightMargin;
            mScrollView.scrollTo((child.getRight() + marginR) * percent / 100, 0);
        }
    }

    public void scrollToChildView(int pos) {     // position : 0,1,2,3,......
        if (mScrollView == null) return;
        if (pos >= 0 && pos < mChildren.size()) {
            View child = mChildren.get(pos).getInnerView();
            int marginL = ((FrameLayout.LayoutParams) child.getLayoutParams()).leftMargin;
            // For any child after the first, the gap is measured from the previous child's right
            // edge instead of taken from the margin, so the scroll stops where the previous child
            // ends. A previous right of 300 and a child left of 320 give a gap of 20 and a target
            // of 300.
            if (pos > 0) {
                marginL = child.getLeft() - mChildren.get(pos - 1).getInnerView().getRight();
            }
            mScrollView.scrollTo(child.getLeft() - marginL, 0);
        }
    }
}
