package com.alrivik.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.widget.TitleBar;

import app.sysinfo.DimenUtil;

/**
 * A plain window with a title bar on top and one content view below it. Both sit in a vertical column at
 * the bottom of the window's layer container (below the status bar), filling it; later layers stay above.
 * The title bar reports its clicks to the window; subclasses override onClickLeft/onClickRight.
 */
public class DefaultWindow extends AbsWindow implements TitleBar.Listener {

    protected TitleBar mTitleBar;
    private final LinearLayout mBaseLayout;
    private View mContentView;

    public DefaultWindow(Context context) {
        super(context);
        mBaseLayout = new LinearLayout(context);
        mBaseLayout.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TitleBar(context);
        mTitleBar.setListener(this);
        mBaseLayout.addView(mTitleBar.getView(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(48)));
        getLayerContainer().addView(mBaseLayout, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view) {
        if (mContentView != null) {
            mBaseLayout.removeView(mContentView);
        }
        mContentView = view;
        if (view != null) {
            // Weight 1 with zero height gives the content all the height below the title bar.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params.weight = 1;
            mBaseLayout.addView(view, params);
        }
    }

    public View getContentView() {
        return mContentView;
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem item) {
    }

    @Override
    public void onClickRight(TitleBar titleBar, View view, TitleBar.RightItem item) {
    }
}
