/*
 * Turns a finger lift anywhere on a history row's image strip into a click on the whole row, and
 * still leaves the event for the strip itself.
 */
package com.alrivik.feature.bookmarkhis.history.aitool;

import android.view.MotionEvent;
import android.view.View;

class AiToolHisItemTouchListener implements View.OnTouchListener {
    final AiToolHisItemView itemView;

    AiToolHisItemTouchListener(AiToolHisItemView itemView) {
        this.itemView = itemView;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Action 1 is MotionEvent.ACTION_UP, so the row click fires once per finished touch and
        // never on press or move.
        if (event.getAction() == 1) {
            this.itemView.performClick();
        }

        return false;
    }
}
