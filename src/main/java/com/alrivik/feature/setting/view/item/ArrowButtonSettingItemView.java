package com.alrivik.feature.setting.view.item;

import android.content.Context;

/**
 * A row that opens another page or dialog: the title and an arrow.
 */
public class ArrowButtonSettingItemView extends SettingItemView {

    public ArrowButtonSettingItemView(Context context, int key, String title, boolean enabled, String badge) {
        super(context, key, title, null);
        addArrow();
        updateStatus(enabled);
    }
}
