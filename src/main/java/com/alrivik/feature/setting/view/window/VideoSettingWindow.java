/*
 * Shows the video settings page: a MainSettingView whose item views SettingItemViewBuilder builds
 * from the items for byte key 11 of SettingItemProvider2. loadSettingItems builds the adapter on
 * its first call. Every call, including through refreshItems, refreshes the items' values, status
 * and visibility. Item clicks go to the window callback.
 */
package com.alrivik.feature.setting.view.window;

import android.content.Context;
import android.view.ViewGroup;

import com.bririlin.browser.R;
import com.alrivik.feature.setting.controller.VideoSettingListener;
import com.alrivik.feature.setting.controller.VideoSettingViewListener;
import com.alrivik.feature.setting.view.item.SettingItemView;
import com.alrivik.feature.setting.view.settingview.MainSettingView;
import com.alrivik.ui.resource.ResourceUtil;

import app.setting.SettingItemProvider;
import app.setting.SettingItemProvider2;
import app.setting.SettingItemViewBuilder;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;

import settingview.SettingView;

import presenter.BasePresenter;

public class VideoSettingWindow extends DefaultSettingWindow implements VideoSettingViewListener, PageIdentity {

    private SettingView settingView;
    private SettingItemViewBuilder adapter;
    private VideoSettingListener presenter;
    private SettingItemProvider settingCallback;

    public VideoSettingWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback) {
        super(context, settingCallback);
        // Stored before loadSettingItems runs, which hands it to the builder as the item provider.
        this.settingCallback = settingCallback;
        //设置项容器
        settingView = new MainSettingView(getContext());
        settingView.setSettingViewCallback(this);

        loadSettingItems();

        getContentLayer().addView(
                settingView.getSettingView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The setting controller's name for {@link #loadSettingItems}. */
    public void refreshItems() {
        loadSettingItems();
    }

    public void loadSettingItems() {
        if (settingView != null) {
            // Built only once; later calls keep the same item views and only refresh them.
            if (adapter == null) {
                adapter = new SettingItemViewBuilder(getContext(), settingCallback);
                adapter.buildItems(SettingItemProvider2.getInstance().getItems(getContext(), (byte) 11));
                settingView.setAdapter(adapter);
            }
        }

        // Runs on every call, so a refresh picks up changed values, item status and which items
        // are visible.
        adapter.refreshValues();
        adapter.refreshStatus();
        adapter.refreshVisibility();
    }

    @Override
    public String getPageName() {
        return "Page_set_video";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("set_video");
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.video_setting_window_title);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyWindowTheme();
        // The items are themed only once the adapter exists.
        if (adapter != null) {
            adapter.applyTheme();
        }
    }

    @Override
    public void onSettingItemClicked(SettingItemView baseSettingView, int position, Object params) {
        SettingWindowCallback settingCallback = getSettingWindowCallback();
        if (settingCallback != null) {
            settingCallback.onSettingItemClick(this, baseSettingView, position, params);
        }
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // Throws ClassCastException for any presenter that is not a VideoSettingListener.
        presenter = (VideoSettingListener) basePresenter;
    }
}
