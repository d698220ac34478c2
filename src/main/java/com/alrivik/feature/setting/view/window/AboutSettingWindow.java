package com.alrivik.feature.setting.view.window;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.config.SoftInfo;
import com.alrivik.ui.resource.ResourceUtil;

import app.setting.SettingId;
import app.setting.SettingItemData;
import app.stat4.SpmUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The about page: version (tap to check for a new one), introduction, function page, forum and the ICP case number.
 * Values come from the settings callback when the list is drawn; clicks go to it by id.
 */
public class AboutSettingWindow extends CommonSettingWindow {

    public AboutSettingWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback) {
        super(context, settingCallback);
        setWindowNickName("AboutSettingWindow");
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
        items.add(SettingItems.create((byte) 6, SettingId.CHECK_VERSION, ResourceUtil.getString(R.string.about_version_prefix), SoftInfo.VERSION_NAME));
        items.add(SettingItems.create((byte) 1, SettingId.INTRODUCTION, "Introduction", String.valueOf(true)));
        items.add(SettingItems.create((byte) 1, SettingId.FUNCTION_PAGE, "Features", String.valueOf(true)));
        items.add(SettingItems.create((byte) 1, SettingId.OFFICIAL_FORUM, "Official forum", String.valueOf(true)));
        items.add(SettingItems.create((byte) 9, SettingId.DIVIDER, "", String.valueOf(true)));
        items.add(SettingItems.create((byte) 1, SettingId.CASE_NUMBER, ResourceUtil.getString(R.string.about_setting_case_number), String.valueOf(true)));
        return items;
    }

    @Override
    public String getPageName() {
        return "Page_set_about";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("setting.about");
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.main_setting_item_about_browser_title);
    }
}
