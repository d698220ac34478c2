/*
 * Font size item: its TextView label switches between two theme color keys as it is selected and
 * deselected.
 */
package com.alrivik.feature.answer.graffiti;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

class TextSettingItem extends SettingItem {

    TextSettingItem(Context context, View view, int width, int height) {
        super(context, view, width, height);
    }

    /**
     * The inner view must be a TextView, as createFontItems supplies.
     */
    @Override
    public void onSelected() {
        ((TextView)getInnerView()).setTextColor(ResourceUtil.getColor("share_toolbar_menu_text_selected_color"));
    }

    @Override
    public void onDeselected() {
        ((TextView)getInnerView()).setTextColor(ResourceUtil.getColor("share_toolbar_menu_text_color"));
    }
}
