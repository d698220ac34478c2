package com.alrivik.feature.setting.view.item;

import android.content.Context;

/**
 * A row that opens another page or dialog, showing its current value before the arrow.
 */
public class ArrowButtonSubTitleSettingItemView extends SettingItemView {

    public ArrowButtonSubTitleSettingItemView(Context context, int key, String title, String value, boolean enabled) {
        super(context, key, title, value);
        addArrow();
        updateStatus(enabled);
    }
}
