/*
 * Keeps the automatic revoke text in step with the selection pair: it shows the cancel-all-select
 * string when the first element is TRUE and the all-select string otherwise.
 */
package com.alrivik.feature.study.main.paint;

import android.util.Pair;

import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

class PaintRemoveLevel3BottomPanelSelectAllObserver implements Observer {
    final PaintRemoveLevel3BottomPanel panel;

    PaintRemoveLevel3BottomPanelSelectAllObserver(PaintRemoveLevel3BottomPanel paintRemoveLevel3BottomPanel) {
        this.panel = paintRemoveLevel3BottomPanel;
    }

    @Override
    public void onChanged(Object obj) {
        Pair pair = (Pair) obj;
        PaintRemoveLevel3BottomPanel paintRemoveLevel3BottomPanel = this.panel;
        // The second element is ignored, so pairs that the select observers skip still update the
        // label.
        PaintRemoveLevel3BottomPanel.getAutomaticRevokeText(paintRemoveLevel3BottomPanel).setText(pair.first == Boolean.TRUE ? ResourceUtil.getString(R.string.sk_cancel_all_select) : ResourceUtil.getString(R.string.sk_all_select));
    }
}
