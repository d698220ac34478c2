package com.alrivik.feature.setting.view.item;

import android.content.Context;
import android.widget.TextView;

/**
 * A switch row with a second line under the title.
 */
public class BooleanWithTwoTitleSettingItemView extends BooleanSettingItemView {

    private final TextView subTitleView;

    public BooleanWithTwoTitleSettingItemView(Context context, int key, String title, String subtitle, String value,
                                              boolean enabled) {
        super(context, key, title, value, enabled);
        subTitleView = addSubTitleView(subtitle);
    }

    public TextView getSubTitleView() {
        return subTitleView;
    }
}
