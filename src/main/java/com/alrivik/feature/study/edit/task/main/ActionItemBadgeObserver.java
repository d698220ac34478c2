/*
 * Observes a LiveData of (cache id, count) pairs and shows a positive count as the bottom text of
 * the action item view, tagging the view with the cache id.
 */
package com.alrivik.feature.study.edit.task.main;

import android.util.Pair;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.home.view.PaperActionItemView;

public final class ActionItemBadgeObserver implements Observer {

    public final PaperActionItemView itemView;

    public ActionItemBadgeObserver(PaperActionItemView paperActionItemView) {
        this.itemView = paperActionItemView;
    }

    @Override
    public final void onChanged(Object obj) {
        Pair<String, Integer> pair = (Pair<String, Integer>) obj;
        // A null pair or a count of zero or less changes nothing, so a badge already shown stays
        // as it was. For example, ("a", 3) makes the view visible (0 is View.VISIBLE), shows "3"
        // and sets cache id "a".
        if (pair != null && pair.second.intValue() > 0) {
            PaperActionItemView paperActionItemView = this.itemView;
            paperActionItemView.setVisibility(0);
            paperActionItemView.setBottomText(String.valueOf(pair.second));
            paperActionItemView.setCacheId(pair.first);
        }
    }
}
