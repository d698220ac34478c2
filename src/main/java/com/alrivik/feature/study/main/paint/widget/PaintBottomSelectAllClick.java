/*
 * Toggles the select-all state: it treats the pair's first flag as all selected, stores the
 * inverted flag with the second flag set to true, then hands the matching statistic to a
 * PaintBottomToggleTask run through ThreadManager.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.util.Pair;
import android.view.View;

import com.ucweb.common.util.thread.ThreadManager;

class PaintBottomSelectAllClick implements View.OnClickListener {

    final PaintBottomLayout bottomLayout;

    PaintBottomSelectAllClick(PaintBottomLayout layout) {
        bottomLayout = layout;
    }

    @Override
    public void onClick(View v) {
        Pair<Boolean, Boolean> pair = PaintBottomLayout.getViewModel(bottomLayout).getSelectionPairLiveData().getValue();
        boolean selectAll;
        // A null pair, or a first flag that is not TRUE, counts as not selected.
        if (pair != null && pair.first == Boolean.TRUE) {
            selectAll = true;
        } else {
            selectAll = false;
        }
        PaintBottomLayout.getViewModel(bottomLayout).getSelectionPairLiveData().setValue(new Pair<>(!selectAll, true));
        ThreadManager.execute(new PaintBottomToggleTask(this, selectAll));
    }
}
