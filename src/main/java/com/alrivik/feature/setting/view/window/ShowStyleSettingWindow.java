/*
 * Settings sub-page whose rows come from SettingItemProvider2 for byte key 16 and are shown by the
 * inherited commonView. It also supplies the page title and the statistics identity, with an
 * "ev_ct" extra of "setting".
 */
package com.alrivik.feature.setting.view.window;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.setting.SettingId;
import app.setting.SettingItemData;
import app.setting.SettingItemProvider2;
import app.stat4.SpmUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowStyleSettingWindow extends CommonSettingWindow{

    public ShowStyleSettingWindow(Context context, DefaultSettingWindow.SettingWindowCallback settingCallback) {
        super(context, settingCallback);
        setWindowNickName("ShowStyleSettingWindow");
    }

    @Override
    public void loadSettingItems() {
        // Does nothing until commonView exists. Null items skip the linking loop but are still
        // passed to setData and then refreshed.
        if (commonView != null) {
            List<SettingItemData> items = SettingItemProvider2.getInstance().getItems(getContext(), (byte) 16);
            if (items != null) {
                for (SettingItemData itemData : items) {
                    // 为对应设置项关联当前窗口
                    if (itemData.getId() == SettingId.WINDOW_LINKED_ITEM) {
                        itemData.setScene(this);
                    }
                }
            }
            commonView.setData(items);
            commonView.refresh();
        }
    }

    @Override
    public Map<String, String> getExtras() {
        // A new map is built on every call, so no caller shares it with another.
        Map<String, String> map = new HashMap<>();
        map.put("ev_ct", "setting");
        return map;
    }

    @Override
    public String getPageName() {
        return "Page_set_display_style";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("28526088");
    }

    @Override
    public String getTitleText() {
        return ResourceUtil.getString(R.string.main_setting_item_show_style);
    }
}
