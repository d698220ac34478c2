package com.alrivik.feature.setting.view.window;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.setting.SettingId;
import app.setting.SettingItemData;
import app.stat4.SpmUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The account page: account info, account safety and third-party authorisations.
 * Values come from the settings callback when the list is drawn; clicks go to it by id.
 */
public class UserCenterSettingWindow extends CommonSettingWindow {

    public UserCenterSettingWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback) {
        super(context, settingCallback);
        setWindowNickName("UserCenterSettingWindow");
    }

    @Override
    public void loadSettingItems() {
        if (commonView != null) {
            commonView.setData(buildItems());
            commonView.refresh();
        }
    }

    private static List<SettingItemData> buildItems() {
        List<SettingItemData> items = new ArrayList<>();
        items.add(SettingItems.create((byte) 1, SettingId.ACCOUNT_INFO, "Account info", String.valueOf(true)));
        items.add(SettingItems.create((byte) 1, SettingId.ACCOUNT_SAFE, "Account safety", String.valueOf(true)));
        items.add(SettingItems.create((byte) 1, SettingId.THIRD_PARTY_AUTH, "Third-party authorisation", String.valueOf(true)));
        return items;
    }

    @Override
    public String getPageName() {
        return "Page_set_user_center";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("setting.usercenter");
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.main_setting_item_account_and_safe);
    }
}
