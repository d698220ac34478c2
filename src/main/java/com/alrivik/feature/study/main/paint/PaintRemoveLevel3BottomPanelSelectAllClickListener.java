/*
 * Toggles the automatic tab's select-all state. The new selection pair holds the negated current
 * first element with TRUE as its second element, so the select observers apply it. The previous
 * state goes to PaintRemoveLevel3BottomPanelApplyRunnable, which reports the click through
 * ThreadManager.
 */
package com.alrivik.feature.study.main.paint;

import android.util.Pair;
import android.view.View;

import com.ucweb.common.util.thread.ThreadManager;

class PaintRemoveLevel3BottomPanelSelectAllClickListener implements View.OnClickListener {
    final PaintRemoveLevel3BottomPanel panel;

    PaintRemoveLevel3BottomPanelSelectAllClickListener(PaintRemoveLevel3BottomPanel paintRemoveLevel3BottomPanel) {
        this.panel = paintRemoveLevel3BottomPanel;
    }

    @Override
    public void onClick(View view) {
        PaintRemoveLevel3BottomPanel paintRemoveLevel3BottomPanel = this.panel;
        Pair pair = (Pair) PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getSelectionPairLiveData().getValue();
        boolean allSelected = false;
        // A null pair or a first element that is not TRUE counts as not all selected, so the first
        // click selects all.
        if (pair != null && pair.first == Boolean.TRUE) {
            allSelected = true;
        }
        PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getSelectionPairLiveData().setValue(new Pair(Boolean.valueOf(allSelected ^ true), Boolean.TRUE));
        ThreadManager.execute(new PaintRemoveLevel3BottomPanelApplyRunnable(this, allSelected));
    }
}
