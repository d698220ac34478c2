/*
 * Shows the voice assistant settings page as a CommonView filled with the items for byte key 8
 * from SettingItemProvider2. The items load at construction and again through refreshItems. Item
 * clicks are passed to the window callback, and the list is then refreshed.
 */
package com.alrivik.feature.setting.view.window;

import android.content.Context;
import android.view.ViewGroup;

import com.bririlin.browser.R;
import com.alrivik.feature.setting.controller.HomePageView;
import com.alrivik.feature.setting.controller.SettingItemView2;
import com.alrivik.feature.setting.view.item.SettingItemView;
import com.alrivik.feature.setting.view.settingview.common.CommonView;
import com.alrivik.ui.resource.ResourceUtil;

import app.setting.SettingItemProvider;
import app.setting.SettingItemProvider2;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;

import presenter.BasePresenter;

/**
 * 语音助手设置
 */
public class VoiceAssistantSettingWindow extends DefaultSettingWindow implements HomePageView, PageIdentity {
    private CommonView commonView;
    private SettingItemView2 presenter;

    private SettingItemProvider settingCallback;
    public VoiceAssistantSettingWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback) {
        super(context, settingCallback);
        this.settingCallback = settingCallback;
        initWindowStyle();
        //构建滑动显示设置项容器
        commonView = new CommonView(getContext(), this.settingCallback);
        commonView.setSettingViewCallback(this);
        loadSettingItems();
        getContentLayer().addView(
                commonView.getSettingView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setWindowNickName("VoiceAssistantSettingWindow");
    }

    /** The setting controller's name for {@link #loadSettingItems}. */
    public void refreshItems() {
        loadSettingItems();
    }

    public void loadSettingItems() {
        if (commonView != null) {
            // Each load replaces the data and redraws, so refreshItems can be called any number of
            // times.
            commonView.setData(SettingItemProvider2.getInstance().getItems(getContext(), (byte) 8));
            commonView.refresh();
        }
    }

    @Override
    public String getPageName() {
        return "Page_lab_voice";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("12426528");
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.voice_assistant_setting_window_title);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyWindowTheme();
    }

    @Override
    public void onSettingItemClicked(SettingItemView baseSettingView, int position, Object params) {
        SettingWindowCallback settingCallback = getSettingWindowCallback();
        if (settingCallback != null) {
            settingCallback.onSettingItemClick(this, baseSettingView, position, params);
        }
        // The refresh is posted to this view's message queue, so it runs after the callback has
        // returned and shows any values the click changed. It runs even when no callback is set.
        post(new Runnable() {
            @Override
            public void run() {
                if (commonView != null) {
                    commonView.refresh();
                }
            }
        });
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // Throws ClassCastException for any presenter that is not a SettingItemView2.
        presenter = (SettingItemView2) basePresenter;
    }
}
