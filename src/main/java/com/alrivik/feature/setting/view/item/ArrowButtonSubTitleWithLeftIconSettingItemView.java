package com.alrivik.feature.setting.view.item;

import android.content.Context;

/**
 * A row with an icon before the title, its current value and an arrow.
 */
public class ArrowButtonSubTitleWithLeftIconSettingItemView extends SettingItemView {

    public ArrowButtonSubTitleWithLeftIconSettingItemView(Context context, int key, String title, String value,
                                                          String icon, boolean enabled) {
        super(context, key, title, value);
        addLeftIcon(icon);
        addArrow();
        updateStatus(enabled);
    }
}
