/*
 * Runnable that pushes the presenter's suggestions into the adapter and refreshes it, reading the
 * list when it runs rather than when it is posted. When historyMode is set it also shows the
 * feedback entry for a non-empty list, and hides it when the list is null or empty or forceEmpty
 * is set.
 */
package com.alrivik.feature.searchpage.associate;

import com.alrivik.feature.searchpage.model.suggestion.SuggestionItem;

import java.util.List;

public final class AssociateUpdateTask implements Runnable {
    public final AssociatePresenterBase presenter;
    public final boolean historyMode;
    public final boolean forceEmpty;

    public AssociateUpdateTask(AssociatePresenterBase associatePresenterBase, boolean historyMode, boolean forceEmpty) {
        this.presenter = associatePresenterBase;
        this.historyMode = historyMode;
        this.forceEmpty = forceEmpty;
    }

    @Override
    public final void run() {
        AssociatePresenterBase associatePresenterBase = this.presenter;
        associatePresenterBase.getAdapter().setItems(associatePresenterBase.suggestions);
        associatePresenterBase.getAdapter().notifyDataSetChanged();
        // When historyMode is clear the feedback entry keeps its current state.
        if (this.historyMode) {
            List<SuggestionItem> list = associatePresenterBase.suggestions;
            if (list != null && !list.isEmpty() && !this.forceEmpty) {
                ((SearchAssociateWrapperView) associatePresenterBase.associateView).showFeedbackEntry();
            } else {
                ((SearchAssociateWrapperView) associatePresenterBase.associateView).hideFeedbackEntry();
            }
        }
    }
}
