package com.alrivik.feature.setting.view.window;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.setting.SettingItemProvider2;
import app.stat4.SpmUtils;

/**
 * The privacy page: the provider's privacy list (list 7).
 */
public class PrivacySettingWindow extends CommonSettingWindow {

    public PrivacySettingWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback) {
        super(context, settingCallback);
        setWindowNickName("PrivacySettingWindow");
    }

    @Override
    public void loadSettingItems() {
        if (commonView != null) {
            commonView.setData(SettingItemProvider2.getInstance().getItems(getContext(), (byte) 7));
            commonView.refresh();
        }
    }

    @Override
    public String getPageName() {
        return "Page_set_privacy";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("setting.privacy");
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.common_privacy_setting);
    }
}
