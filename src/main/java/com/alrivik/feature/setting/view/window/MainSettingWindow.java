package com.alrivik.feature.setting.view.window;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.setting.SettingItemProvider2;
import app.stat4.SpmUtils;

/**
 * The main settings page: the provider's main list (list 0).
 */
public class MainSettingWindow extends CommonSettingWindow {

    public MainSettingWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback) {
        super(context, settingCallback);
        setWindowNickName("MainSettingWindow");
    }

    @Override
    public void loadSettingItems() {
        if (commonView != null) {
            commonView.setData(SettingItemProvider2.getInstance().getItems(getContext(), (byte) 0));
            commonView.refresh();
        }
    }

    @Override
    public String getPageName() {
        return "Page_set_main";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("setting.main");
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.setting);
    }
}
