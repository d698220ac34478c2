/*
 * Consumes every long press by returning true, so no default long-click action runs; the
 * constructor's page argument is not kept.
 */
package com.alrivik.feature.study.userop.view;

import android.view.View;

class ConsumeLongClickListener implements View.OnLongClickListener {
    ConsumeLongClickListener(CompassWebPage compassWebPage) {
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        return true;
    }
}
