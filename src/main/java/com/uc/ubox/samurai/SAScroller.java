/*
 * An SAView that replaces its view with a horizontal scroll view holding a FrameLayout container,
 * and tracks its SAView children to fire onAppear as they scroll into sight. Adding or removing a
 * child updates both mChildren and the container. When scrolling goes idle, and when the scroller
 * itself appears, each child's visible rect is tested against the scroll view's. A child that
 * passes gets onAppear once, until it fails the test again.
 */
package com.uc.ubox.samurai;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class SAScroller extends SAView {
    protected ScrollListenerHorizontalScrollView mScrollView;
    protected FrameLayout mContainer;
    protected ArrayList<SAView> mChildren = new ArrayList<SAView>();

    public SAScroller(Context context, View view, SADocument doc) {
        // The base constructor receives the passed view, then createScrollView replaces mView with
        // the scroll view.
        super(context, view, doc);
        createScrollView(context);
    }

    protected void addChildViewAppearEvent() {
        mScrollView.setOnScrollStateChangedListener(new ScrollListenerHorizontalScrollView
                .ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollListenerHorizontalScrollView.ScrollType type) {
                if (type == ScrollListenerHorizontalScrollView.ScrollType.IDLE) {
                    checkChildrenAppearState();
                }
            }
        });
    }

    @Override
    public void addView(SAView v) {
        mChildren.add(v);
        mContainer.addView(v.mView);
    }

    protected void checkChildrenAppearState() {
        Rect containerRect = new Rect();
        mScrollView.getGlobalVisibleRect(containerRect);
        for (SAView view : mChildren) {
            Rect childRect = new Rect();
            View rootView = view.getInnerView();
            if (rootView == null) {
                continue;
            }
            rootView.getGlobalVisibleRect(childRect);
            // Half the child's width is added to its visible left edge and subtracted from its
            // visible right edge. For example, with the container at 0 to 1080 and a 400px child
            // visible from 900, 900 + 200 = 1100 > 1080, so the child does not count as appeared.
            if (childRect.left + rootView.getWidth() / 2 <= containerRect.right && childRect
                    .right - rootView.getWidth() / 2 >= containerRect.left) {
                // mAppearState makes onAppear fire once per entry. Leaving only resets the flag;
                // there is no disappear callback.
                if (!view.mAppearState) {
                    view.mAppearState = true;
                    view.onAppear();
                }
            } else if (view.mAppearState) {
                view.mAppearState = false;
            }
        }
    }

    protected void createScrollView(Context context) {
        mContainer = new FrameLayout(context);
        mScrollView = new ScrollListenerHorizontalScrollView(context);
        mScrollView.addView(mContainer);
        // The idle listener is registered at creation, so appearance checks follow every scroll.
        addChildViewAppearEvent();
        mView = mScrollView;
        // The scroll view takes the layout params, since it is now the view this SAView exposes.
        mView.setLayoutParams(mParams);
    }

    @Override
    public void onAppear() {
        checkChildrenAppearState();
    }

    @Override
    public void removeView(SAView v) {
        mChildren.remove(v);
        mContainer.removeView(v.mView);
    }

    @Override
    public void updateAttr(String key, String value) {
        super.updateAttr(key, value);
        switch (key) {
            case "show-scrollbar":
                // Boolean.valueOf is true only for "true", ignoring case. Any other value,
                // including null, hides the scrollbar.
                boolean showScrollbar = Boolean.valueOf(value);
                mScrollView.setHorizontalScrollBarEnabled(showScrollbar);
                break;
        }
    }

    @Override
    public void updateCSS(String key, String value) {
        super.updateCSS(key, value);
    }

}
