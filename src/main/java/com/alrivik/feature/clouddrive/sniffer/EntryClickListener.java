/*
 * On click, runs a SniffHeadPurchaseRunnable through SnifferSaveHelper.runIfLoggedIn. Then it
 * reports a head click carrying this entry, and a head show, both for the dialog's sniffResult.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.view.View;

public final class EntryClickListener implements View.OnClickListener {
    public final String entry;
    public final SniffDialog dialog;

    public EntryClickListener(SniffDialog sniffDialog, String str){
        this.dialog = sniffDialog;
        this.entry = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view){
        SniffDialog sniffDialog = this.dialog;
        // getClass() throws NullPointerException here if the listener was built with a null
        // dialog, before any work runs.
        sniffDialog.getClass();
        SnifferSaveHelper.runIfLoggedIn(new SniffHeadPurchaseRunnable());
        SnifferStatReporter.reportDialogHeadClick(sniffDialog.sniffResult, this.entry);
        SnifferStatReporter.reportDialogHeadShow(sniffDialog.sniffResult);
    }
}
