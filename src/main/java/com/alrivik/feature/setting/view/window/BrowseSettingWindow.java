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
 * The browsing page: no-image mode, reader, screen adaptation, page sniffer and the user agent.
 * Values come from the settings callback when the list is drawn; clicks go to it by id.
 */
public class BrowseSettingWindow extends CommonSettingWindow {

    public BrowseSettingWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback) {
        super(context, settingCallback);
        setWindowNickName("BrowseSettingWindow");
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
        items.add(SettingItems.create((byte) 0, SettingId.SMART_NO_IMAGE, "Smart no image", String.valueOf(false)));
        items.add(SettingItems.create((byte) 0, SettingId.SMART_READER, "Smart reader", String.valueOf(false)));
        items.add(SettingItems.create((byte) 0, SettingId.ADAPT_SCREEN, ResourceUtil.getString(R.string.common_adapt_screen), String.valueOf(false)));
        items.add(SettingItems.create((byte) 0, SettingId.WEB_PAGE_SNIFFER, "Page sniffer", String.valueOf(true)));
        items.add(SettingItems.create((byte) 9, SettingId.DIVIDER, "", String.valueOf(true)));
        items.add(SettingItems.create((byte) 6, SettingId.USER_AGENT, "User agent", ""));
        return items;
    }

    @Override
    public String getPageName() {
        return "Page_set_browse";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("setting.browse");
    }

    @Override
    public String getTitleText() {
        return "Browse";
    }
}
