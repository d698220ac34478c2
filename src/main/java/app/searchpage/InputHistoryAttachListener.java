/*
 * Bundles an input-history view with its search page and constraint layout params as public final
 * fields set once by the constructor. It declares no callback methods, so any
 * InputHistoryView.Callback behaviour comes from that interface.
 */
package app.searchpage;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alrivik.feature.searchpage.inputhistory.InputHistoryView;
import com.alrivik.feature.searchpage.main.view.SearchPage;

public final class InputHistoryAttachListener implements InputHistoryView.Callback {
    public final SearchPage searchPage;
    public final InputHistoryView historyView;
    public final ConstraintLayout.LayoutParams layoutParams;

    /**
     * Parameters arrive as view, page, params, unlike the field order.
     */
    public InputHistoryAttachListener(InputHistoryView view, SearchPage page, ConstraintLayout.LayoutParams lp) {
        this.historyView = view;
        this.searchPage = page;
        this.layoutParams = lp;
    }
}
