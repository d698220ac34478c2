package com.alrivik.feature.setting.view.settingview.common;

import android.content.Context;

import com.alrivik.feature.setting.view.settingview.ScrollSettingView;

import app.setting.SettingItemData;
import app.setting.SettingItemProvider;
import app.setting.SettingItemViewBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling list of setting rows built from item data; values and enabled states come from the
 * provider on each refresh.
 */
public class CommonView extends ScrollSettingView {

    private final SettingItemProvider provider;
    private final SettingItemViewBuilder builder;

    public CommonView(Context context, SettingItemProvider provider) {
        super(context);
        this.provider = provider;
        this.builder = new SettingItemViewBuilder(context, provider);
    }

    /** Builds the rows for the items (none for a null list) and shows them. */
    public void setData(List<SettingItemData> items) {
        builder.buildItems(items != null ? items : new ArrayList<SettingItemData>());
        setAdapter(builder);
    }

    /** Shows the provider's current values and states on the rows. */
    public void refresh() {
        if (provider != null) {
            builder.refreshValues();
            builder.refreshStatus();
        }
        builder.refreshVisibility();
    }
}
