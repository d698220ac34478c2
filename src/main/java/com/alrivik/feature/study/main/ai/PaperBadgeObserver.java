/*
 * Shows a count badge on a PaperActionItemView when a (cache id, count) pair with a positive count
 * arrives. It sets the count as the bottom text and records the cache id.
 */
package com.alrivik.feature.study.main.ai;

import android.util.Pair;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.home.view.PaperActionItemView;

public final class PaperBadgeObserver implements Observer {
    public final PaperActionItemView view;

    public PaperBadgeObserver(PaperActionItemView paperActionItemView) {
        this.view = paperActionItemView;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Pair pair = (Pair) obj;
        PaperActionItemView paperActionItemView = this.view;
        // A null pair or a count of 0 or less leaves the view as it was. It is not hidden, so a
        // badge shown earlier stays visible.
        if (pair == null || ((Integer) pair.second).intValue() <= 0) {
            return;
        }
        // 0 is View.VISIBLE.
        paperActionItemView.setVisibility(0);
        paperActionItemView.setBottomText(String.valueOf(pair.second));
        paperActionItemView.setCacheId((String) pair.first);
    }
}
