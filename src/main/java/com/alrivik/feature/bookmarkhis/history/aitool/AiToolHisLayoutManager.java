/*
 * Lays out a history row's image strip in a straight line and refuses horizontal scrolling, so the
 * strip never scrolls sideways under a drag.
 */
package com.alrivik.feature.bookmarkhis.history.aitool;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

class AiToolHisLayoutManager extends LinearLayoutManager {
    AiToolHisLayoutManager(AiToolHisItemView itemView, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public boolean canScrollHorizontally() {
        return false;
    }
}
