/*
 * Returns true on every long press, consuming it; the dialog argument is ignored.
 */
package com.alrivik.feature.clouddrive.saveto;

import android.view.View;

class ConsumeLongClickListener implements View.OnLongClickListener {
    ConsumeLongClickListener(SaveToDialog dialog) {}
    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
