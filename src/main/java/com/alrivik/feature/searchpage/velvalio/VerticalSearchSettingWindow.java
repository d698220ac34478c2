/*
 * A settings window with a title bar and a list that fills the rest of its linear layout. The
 * presenter fills the list through getListView and handles exit through the window callbacks.
 * Theme colors are applied in the constructor and again on each theme change.
 */
package com.alrivik.feature.searchpage.velvalio;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;

import presenter.BasePresenter;

public class VerticalSearchSettingWindow extends BaseTitleBarView implements BitmapWriter {

    private ListView listView;
    /**
     * Set through setPresenter, which casts the argument, so a presenter that is not a
     * HomePageView throws ClassCastException.
     */
    private HomePageView presenter;

    public VerticalSearchSettingWindow(Context context) {
        super(context);
        setWindowNickName("VerticalSearchSettingWindow");
        mTitleBar.setTitle(ResourceUtil.getString(R.string.vertical_search_setting_manager));
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        listView = new ListView(getContext());
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setFastScrollEnabled(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A transparent selector, with dividers and scroll bars off, means tapped rows show no
        // highlight.
        listView.setSelector(new ColorDrawable(0x00000000));

        mLinearLayout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Called only once listView exists, because this class's onThemeChanged sets the list's
        // background.
        onThemeChanged();
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem leftAction) {
        // The back icon takes the same exit path as the back key: onWindowExitEvent(true) on the
        // window's UI callbacks.
        getUICallbacks().onWindowExitEvent(true);
    }

    @Override
    public void onClickRight(TitleBar titleBar, View view, TitleBar.RightItem rightAction) {

    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (HomePageView) presenter;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        mTitleBar.onThemeChanged();

        listView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
    }
}
