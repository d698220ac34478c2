package com.alrivik.feature.setting.view.item;

import android.content.Context;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * A thin divider between groups of rows; it has no title or value and takes no clicks.
 */
public class LineSettingItemView extends SettingItemView {

    public LineSettingItemView(Context context, int key) {
        super(context, key, null, null);
        setMinimumHeight(ResourceUtil.dpToPxI(8));
        setClickable(false);
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
    }
}
