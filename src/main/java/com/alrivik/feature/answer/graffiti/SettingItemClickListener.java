/*
 * Passes clicks on a SettingItem view to the listener; the cast throws ClassCastException if the
 * handler is set on a view of another type.
 */
package com.alrivik.feature.answer.graffiti;

import android.view.View;

class SettingItemClickListener implements View.OnClickListener {
    final SettingItemListener listener;

    SettingItemClickListener(SettingItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onSettingItemClick((SettingItem) v);
    }
}
