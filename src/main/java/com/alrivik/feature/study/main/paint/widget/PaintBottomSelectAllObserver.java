/*
 * Observes the selection pair and relabels the bottom layout's automatic-revoke text: the
 * cancel-all string when the first flag is TRUE, otherwise the select-all string.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.util.Pair;

import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

class PaintBottomSelectAllObserver implements Observer<Pair<Boolean, Boolean>> {

    final PaintBottomLayout bottomLayout;

    PaintBottomSelectAllObserver(PaintBottomLayout layout) {
        bottomLayout = layout;
    }

    @Override
    public void onChanged(Pair<Boolean, Boolean> booleanBooleanPair) {
        int rid;
        // The pair must not be null here, because first is read directly.
        if (booleanBooleanPair.first == Boolean.TRUE) {
            rid = R.string.sk_cancel_all_select;
        } else {
            rid = R.string.sk_all_select;
        }
        PaintBottomLayout.getAutomaticRevokeText(bottomLayout).setText(ResourceUtil.getString(rid));
    }
}
