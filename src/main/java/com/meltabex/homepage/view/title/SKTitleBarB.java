package com.meltabex.homepage.view.title;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The home title bar of the B layout (SKMainPageViewB): it holds the listener the page gives it,
 * whether the user is a VIP (the badge state) and whether the page has been added to the
 * navigation.
 */
public class SKTitleBarB extends FrameLayout implements TitleBarView {
    private TitleBarListener listener;
    private boolean vipState;
    private boolean naviAdded;

    public SKTitleBarB(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setListener(TitleBarListener listener) {
        this.listener = listener;
    }

    public void setVipState(boolean vip) {
        this.vipState = vip;
    }

    public void setNaviAdded(boolean added) {
        this.naviAdded = added;
    }
}
