/*
 * Window that lists Walle module strings in a ListView, one simple text row per entry. The
 * presenter fills it through setContent. Both title bar click handlers are empty, so back clicks
 * do nothing here.
 */
package com.alrivik.feature.dev.view;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alrivik.feature.dev.WalleVersionInfoContract;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TitleBar;

import java.util.List;

import ui.devinfo.WalleVersionPresenter;

import app.contextmenu.ContextMenuListener;

import presenter.BasePresenter;

public class WalleVersionInfoView extends WalleVersionInfoContract.View implements ContextMenuListener {
    private WalleVersionPresenter presenter;
    private ListView listView;
    private ArrayAdapter<String> adapter;

    public WalleVersionInfoView(Context context) {
        super(context);

        // Must run before listView is added below; otherwise a null view would be added.
        initView(context);

        setWindowNickName("WalleVersionInfo");
        mTitleBar.setTitle("Walle版本信息");
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));

        mTitleBar.getBarLayout().setBackgroundColor(ResourceUtil.getColor("default_background_white"));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mLinearLayout.addView(listView, params);
    }

    private void initView(Context context) {
        listView = new ListView(context);
        // The adapter starts empty; rows appear only as setContent adds them.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem item) {

    }

    @Override
    public void onClickRight(TitleBar titleBar, View view, TitleBar.RightItem item) {

    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // Any presenter that is not a WalleVersionPresenter throws ClassCastException.
        presenter = (WalleVersionPresenter) basePresenter;
    }

    @Override
    public void setContent(List<String> list) {
        // addAll appends and does not replace, so calling it twice shows each module twice.
        // ArrayAdapter refreshes the list after the add by default.
        adapter.addAll(list);
    }
}
