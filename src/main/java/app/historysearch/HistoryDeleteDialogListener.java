/*
 * Adapts the dialog click callback to a static AiToolReporter handler for single-item deletion by
 * binding the reporter and the history row captured when the listener was built.
 */
package app.historysearch;

import com.alrivik.feature.bookmarkhis.history.search.model.SearchHistoryViewData;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

/**
 * Hands delete-dialog clicks to AiToolReporter together with the item.
 */
public final class HistoryDeleteDialogListener implements DialogClickListener {
    public final AiToolReporter dialogOwner;
    public final SearchHistoryViewData historyItem;

    public HistoryDeleteDialogListener(AiToolReporter dialogOwner, SearchHistoryViewData historyItem) {
        this.dialogOwner = dialogOwner;
        this.historyItem = historyItem;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int i, Object obj) {
        // The item passed is the object captured at construction, not one looked up from the list
        // at click time.
        AiToolReporter.onDeleteItemDialogClick(this.dialogOwner, this.historyItem, proDialog4, i, obj);
        return false;
    }
}
