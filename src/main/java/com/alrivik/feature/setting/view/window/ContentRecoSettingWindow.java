package com.alrivik.feature.setting.view.window;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.setting.SettingItemProvider2;
import app.stat4.SpmUtils;

/**
 * The content recommendation page: the provider's content list (list 14).
 */
public class ContentRecoSettingWindow extends CommonSettingWindow {

    public ContentRecoSettingWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback) {
        super(context, settingCallback);
        setWindowNickName("ContentRecoSettingWindow");
    }

    @Override
    public void loadSettingItems() {
        if (commonView != null) {
            commonView.setData(SettingItemProvider2.getInstance().getItems(getContext(), (byte) 14));
            commonView.refresh();
        }
    }

    @Override
    public String getPageName() {
        return "Page_set_content_reco";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("setting.contentreco");
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.common_content_reco);
    }
}
