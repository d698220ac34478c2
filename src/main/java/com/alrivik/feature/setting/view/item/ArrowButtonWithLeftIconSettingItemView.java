package com.alrivik.feature.setting.view.item;

import android.content.Context;

/**
 * A row with an icon before the title and an arrow, opening another page.
 */
public class ArrowButtonWithLeftIconSettingItemView extends SettingItemView {

    public ArrowButtonWithLeftIconSettingItemView(Context context, int key, String title, String icon) {
        super(context, key, title, null);
        addLeftIcon(icon);
        addArrow();
    }
}
