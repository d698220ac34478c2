/*
 * Adapts ProDialog4 clicks to the scan tab manager by forwarding the dialog, the clicked index and
 * the item data to the static LicenseScanTabManager.handleDialogClick.
 */
package com.alrivik.feature.study.main.license.model;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class LicenseDialogClickListener implements DialogClickListener {
    public final LicenseScanTabManager tabManager;

    public LicenseDialogClickListener(LicenseScanTabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog, int i, Object data) {
        LicenseScanTabManager.handleDialogClick(tabManager, proDialog, i, data);
        // Returns false for every click, whatever the handler did.
        return false;
    }
}
