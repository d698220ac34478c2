/*
 * Dialog click handler that, for the confirm button, resets the scan tab manager's state and then
 * restores its scan UI; other buttons change nothing.
 */
package com.alrivik.feature.study.main.duguang;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class PaperScanDialogListener implements DialogClickListener {

    public final BasePaperScanTabManager tabManager;

    public PaperScanDialogListener(BasePaperScanTabManager basePaperScanTabManager) {
        this.tabManager = basePaperScanTabManager;
    }

    @Override // com.alrivik.ui.prodialog.DialogClickListener
    public final boolean onDialogClick(ProDialog4 proDialog4, int i, Object obj) {
        final BasePaperScanTabManager basePaperScanTabManager = this.tabManager;
        if (i == ProDialog4.ID_CONFIRM) {
            // State is reset before the scan UI is restored.
            basePaperScanTabManager.resetState();
            basePaperScanTabManager.restoreScanUi();
        }
        // The same false result is returned for every button.
        return false;
    }
}
