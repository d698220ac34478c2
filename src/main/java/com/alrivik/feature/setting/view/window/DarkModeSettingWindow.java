package com.alrivik.feature.setting.view.window;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.setting.SettingItemProvider2;
import app.stat4.SpmUtils;

/**
 * The dark-mode page: the provider's dark-mode list (list 10).
 */
public class DarkModeSettingWindow extends CommonSettingWindow {

    public DarkModeSettingWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback) {
        super(context, settingCallback);
        setWindowNickName("DarkModeSettingWindow");
    }

    @Override
    public void loadSettingItems() {
        if (commonView != null) {
            commonView.setData(SettingItemProvider2.getInstance().getItems(getContext(), (byte) 10));
            commonView.refresh();
        }
    }

    @Override
    public String getPageName() {
        return "Page_set_dark_mode";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("setting.darkmode");
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.dialog_dark_mode);
    }
}
