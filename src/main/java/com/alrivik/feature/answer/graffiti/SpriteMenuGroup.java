/*
 * Lays out SettingItem views in one horizontal row with equal widths and keeps at most one of them
 * checked by id.
 */
package com.alrivik.feature.answer.graffiti;

import android.content.Context;
import android.widget.LinearLayout;

public class SpriteMenuGroup extends LinearLayout {
    private SettingItem[] settingItems;

    public SpriteMenuGroup(Context context) {
        super(context);
    }

    public void setSettingItems(SettingItem[] items) {
        this.settingItems = items;
        for (SettingItem item : items) {
            // Width 0 with weight 1 splits the row evenly among the items.
            LayoutParams params = new LayoutParams(0, -1);
            params.weight = 1.0f;
            addView(item, params);
        }
    }

    public void checkItem(int itemId) {
        // This needs setSettingItems to have run first, since it walks the stored array. A
        // matching id checks its item, and every other item is unchecked.
        for (SettingItem item : settingItems) {
            if (item.getId() == itemId) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
    }
}
