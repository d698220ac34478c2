/*
 * Window base that builds one layer: a FrameLayout holding a vertical LinearLayout whose first
 * child is the title bar view at full width and wrapped height. Subclasses add content to
 * mLinearLayout below the title bar, or place views over it with addBaseLayout. The window listens
 * to the title bar as its TitleBar.Listener.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public abstract class BaseTitleBarView extends AbsWindow implements TitleBar.Listener {
    private FrameLayout mBaseLayout;
    protected LinearLayout mLinearLayout;
    protected TitleBar mTitleBar;

    public BaseTitleBarView(Context context) {
        super(context);
        initView(context);
        setWindowNickName("BaseTitleBarView");
    }

    private void initView(Context context) {
        mBaseLayout = new FrameLayout(context);
        mLinearLayout = new LinearLayout(context);
        // The linear layout is made focusable, including in touch mode, so that requestFocus below
        // can give it focus.
        mLinearLayout.setFocusable(true);
        mLinearLayout.setFocusableInTouchMode(true);
        mLinearLayout.setClickable(false);
        // 1 is LinearLayout.VERTICAL.
        mLinearLayout.setOrientation(1);
        mLinearLayout.requestFocus();
        mTitleBar = new TitleBar(context);
        mTitleBar.setListener(this);
        // ViewGroup.addView converts these generic params into LinearLayout.LayoutParams, so the
        // cast in setTitlebarMarginTop succeeds.
        mLinearLayout.addView(
                mTitleBar.getView(),
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        mBaseLayout.addView(mLinearLayout);
        // The frame becomes a layer of this window through AbsWindow.
        addLayer(mBaseLayout);
    }

    public void addBaseLayout(View view, ViewGroup.LayoutParams layoutParams) {
        mBaseLayout.addView(view, layoutParams);
    }

    public void isShowTitleBar(boolean show) {
        // GONE, unlike INVISIBLE, also frees the title bar's space in the linear layout.
        mTitleBar.getView().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitlebarMarginTop(int top) {
        // The cast requires the title bar view to be a LinearLayout; setting the params again
        // makes the new margin take effect.
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) ((LinearLayout) mTitleBar.getView()).getLayoutParams();
        layoutParams.topMargin = top;
        mTitleBar.getView().setLayoutParams(layoutParams);
    }
}
