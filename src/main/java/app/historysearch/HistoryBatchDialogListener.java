/*
 * Adapts the dialog click callback to a static AiToolReporter handler by binding the owning
 * reporter and a boolean fixed at construction.
 */
package app.historysearch;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

/**
 * Hands batch-dialog clicks to AiToolReporter with the stored flag.
 */
public final class HistoryBatchDialogListener implements DialogClickListener {
    public final AiToolReporter batchOwner;
    public final boolean batchFlag;

    public HistoryBatchDialogListener(AiToolReporter batchOwner, boolean batchFlag) {
        this.batchOwner = batchOwner;
        this.batchFlag = batchFlag;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int i, Object obj) {
        AiToolReporter.onDeleteCheckedDialogClick(this.batchOwner, this.batchFlag, proDialog4, i, obj);
        // The result is always false, whatever the reporter handler did with the click.
        return false;
    }
}
