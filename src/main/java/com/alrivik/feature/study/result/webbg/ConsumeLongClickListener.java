/*
 * Returns true for every long click, marking it as handled so that no further long-press handling
 * runs.
 */
package com.alrivik.feature.study.result.webbg;

import android.view.View;

class ConsumeLongClickListener implements View.OnLongClickListener {
    ConsumeLongClickListener(ResultBackgroundHost resultBackgroundHost) {
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
