package com.alrivik.feature.setting.view.window;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.setting.SettingItemProvider2;
import app.stat4.SpmUtils;

/**
 * The ad recommendation page: the provider's ad list (list 12).
 */
public class AdRecoSettingWindow extends CommonSettingWindow {

    public AdRecoSettingWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback) {
        super(context, settingCallback);
        setWindowNickName("AdRecoSettingWindow");
    }

    @Override
    public void loadSettingItems() {
        if (commonView != null) {
            commonView.setData(SettingItemProvider2.getInstance().getItems(getContext(), (byte) 12));
            commonView.refresh();
        }
    }

    @Override
    public String getPageName() {
        return "Page_set_ad_reco";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("setting.adreco");
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.common_ad_reco);
    }
}
