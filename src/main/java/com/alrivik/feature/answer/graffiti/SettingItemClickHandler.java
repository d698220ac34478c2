/*
 * Forwards view clicks to a SettingItemListener by casting the clicked view to SettingItem, so
 * attaching it to any other view type throws ClassCastException.
 */
package com.alrivik.feature.answer.graffiti;

import android.view.View;

class SettingItemClickHandler implements View.OnClickListener {
    final SettingItemListener listener;

    SettingItemClickHandler(SettingItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onSettingItemClick((SettingItem) v);
    }
}
