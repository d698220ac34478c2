package com.alrivik.feature.setting.view.window;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.setting.SettingItemProvider2;
import app.stat4.SpmUtils;

/**
 * The lab page: the provider's wallpaper list (list 6).
 */
public class QuarkLabWindow extends CommonSettingWindow {

    public QuarkLabWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback) {
        super(context, settingCallback);
        setWindowNickName("QuarkLabWindow");
    }

    @Override
    public void loadSettingItems() {
        if (commonView != null) {
            commonView.setData(SettingItemProvider2.getInstance().getItems(getContext(), (byte) 6));
            commonView.refresh();
        }
    }

    @Override
    public String getPageName() {
        return "Page_set_lab";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("setting.lab");
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.quark_lab_wallper_setting_title);
    }
}
