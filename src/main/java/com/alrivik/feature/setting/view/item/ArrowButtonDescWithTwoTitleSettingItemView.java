package com.alrivik.feature.setting.view.item;

import android.content.Context;
import android.widget.TextView;

/**
 * A row with a second line under the title, a hint text before the arrow, opening another page
 * or dialog.
 */
public class ArrowButtonDescWithTwoTitleSettingItemView extends SettingItemView {

    private final TextView subTitleView;

    public ArrowButtonDescWithTwoTitleSettingItemView(Context context, int key, String title, String subtitle,
                                                      String hint, boolean enabled) {
        super(context, key, title, hint);
        subTitleView = addSubTitleView(subtitle);
        addArrow();
        updateStatus(enabled);
    }

    public TextView getSubTitleView() {
        return subTitleView;
    }
}
