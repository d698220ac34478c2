/*
 * Long-click listener whose onLongClick returns true, consuming every long press without other
 * action.
 */
package com.alrivik.feature.study.result.prerender;

import android.view.View;

class ConsumeLongClickListener implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
