/*
 * Builds the smart remind settings page. SettingItemViewBuilder turns the items for byte key 18
 * from SettingItemProvider2 into views, which sit in a SmartRemindScrollView filling the content
 * layer. Item clicks and detaching are passed to the callback from getSettingWindowCallback, and
 * theme changes reach both the window and the item views.
 */
package com.alrivik.feature.setting.view.window;

import android.content.Context;
import android.view.ViewGroup;

import com.bririlin.browser.R;
import com.alrivik.feature.setting.view.item.SettingItemView;
import com.alrivik.feature.setting.view.settingview.ScrollSettingView;
import com.alrivik.ui.resource.ResourceUtil;

import app.setting.SettingItemProvider;
import app.setting.SettingItemProvider2;
import app.setting.SettingItemViewBuilder;
import settingview.SettingView;

/**
 * 智能提醒设置
 */
public class SmartRemindSettingWindow extends DefaultSettingWindow {


    private SettingView settingScrollView;
    private SettingItemViewBuilder adapter;
    private SettingItemProvider settingCallback;

    public SmartRemindSettingWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback) {
        super(context, settingCallback);
        // The same callback object is kept as the item provider handed to the builder.
        this.settingCallback = settingCallback;
        initWindowStyle();
        //设置项容器
        settingScrollView = new SmartRemindScrollView(getContext());
        settingScrollView.setSettingViewCallback(this);

        if (settingScrollView != null) {
            // adapter is always null during construction, so the items are built exactly once
            // here; refreshValues then fills in their current values.
            if (adapter == null) {
                adapter = new SettingItemViewBuilder(getContext(), settingCallback);
                adapter.buildItems(SettingItemProvider2.getInstance().getItems(getContext(), (byte) 18));
                settingScrollView.setAdapter(adapter);
            }

            // 设置选项数值
            adapter.refreshValues();
        }

        getContentLayer().addView(
                settingScrollView.getSettingView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setWindowNickName("SmartRemindSettingWindow");
    }


    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.text_smart_remind_window_title);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SettingWindowCallback settingCallback = getSettingWindowCallback();
        // The callback is told after the base class has detached, and is skipped when none is set.
        if (settingCallback != null) {
            settingCallback.onDetachFromWindow(this);
        }
    }


    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyWindowTheme();
        // The item views are themed after the window itself, and only once the adapter exists.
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

    // 设置项高度自适应内容
    public static class SmartRemindScrollView extends ScrollSettingView {
        public SmartRemindScrollView(Context context) {
            super(context);
        }

        @Override
        public int getItemHeight() {
            // Returns the LayoutParams WRAP_CONTENT constant rather than a pixel size for every
            // item.
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}
