package app.historysearch;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

/**
 * Hands batch-dialog clicks to AiModelSupport with the stored flag.
 */
public final class HistoryBatchDialogListener implements DialogClickListener {
    public final AiModelSupport batchOwner;
    public final boolean batchFlag;

    public HistoryBatchDialogListener(AiModelSupport batchOwner, boolean batchFlag) {
        this.batchOwner = batchOwner;
        this.batchFlag = batchFlag;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int i, Object obj) {
        AiModelSupport.handleBatchDialogClick(this.batchOwner, this.batchFlag, proDialog4, i, obj);
        return false;
    }
}
