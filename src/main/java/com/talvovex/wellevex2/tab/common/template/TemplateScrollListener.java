/*
 * Calls the text layout's checkStatExposeDelayed with zero delay each time the template list's
 * scrolling comes to rest; drag and fling state changes do nothing.
 */
package com.talvovex.wellevex2.tab.common.template;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class TemplateScrollListener extends RecyclerView.OnScrollListener {

    TemplateScrollListener(WelleVex2TemplateTextLayout textLayout) {
        this.textLayout = textLayout;
    }

    final WelleVex2TemplateTextLayout textLayout;

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            textLayout.checkStatExposeDelayed(0L);
        }
    }
}
