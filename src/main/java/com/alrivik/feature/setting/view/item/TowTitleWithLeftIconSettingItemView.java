package com.alrivik.feature.setting.view.item;

import android.content.Context;
import android.widget.TextView;

/**
 * A row with an icon, a title with a second line under it, and the value text.
 */
public class TowTitleWithLeftIconSettingItemView extends SettingItemView {

    private final TextView subTitleView;

    public TowTitleWithLeftIconSettingItemView(Context context, int key, String title, String subtitle, String value,
                                               String icon) {
        super(context, key, title, value);
        subTitleView = addSubTitleView(subtitle);
        addLeftIcon(icon);
    }

    public TextView getSubTitleView() {
        return subTitleView;
    }
}
