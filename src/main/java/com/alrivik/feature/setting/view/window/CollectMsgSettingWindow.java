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
 * The collected-information page: the export of the user's information and the permission manager.
 * Values come from the settings callback when the list is drawn; clicks go to it by id.
 */
public class CollectMsgSettingWindow extends CommonSettingWindow {

    public CollectMsgSettingWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback) {
        super(context, settingCallback);
        setWindowNickName("CollectMsgSettingWindow");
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
        items.add(SettingItems.create((byte) 1, SettingId.USER_INFO_EXPORT, "Export my information", String.valueOf(true)));
        items.add(SettingItems.create((byte) 1, SettingId.PRIVACY_PERMISSION_MANAGE, "Permissions", String.valueOf(true)));
        return items;
    }

    @Override
    public String getPageName() {
        return "Page_set_collect_msg";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("setting.collectmsg");
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.common_collect_msg);
    }
}
