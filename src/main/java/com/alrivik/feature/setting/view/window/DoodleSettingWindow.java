package com.alrivik.feature.setting.view.window;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.setting.SettingItemProvider2;
import app.stat4.SpmUtils;

/**
 * The doodle page: the provider's doodle list (list 15).
 */
public class DoodleSettingWindow extends CommonSettingWindow {

    public DoodleSettingWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback) {
        super(context, settingCallback);
        setWindowNickName("DoodleSettingWindow");
    }

    @Override
    public void loadSettingItems() {
        if (commonView != null) {
            commonView.setData(SettingItemProvider2.getInstance().getItems(getContext(), (byte) 15));
            commonView.refresh();
        }
    }

    @Override
    public String getPageName() {
        return "Page_set_doodle";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("setting.doodle");
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.text_doodle_setting);
    }
}
