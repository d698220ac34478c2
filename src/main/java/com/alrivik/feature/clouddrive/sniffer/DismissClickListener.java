/*
 * Click listener that dismisses the SniffDialog it was built with. It ignores the clicked view, so
 * any view can use it.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final SniffDialog dialog;

    public DismissClickListener(SniffDialog sniffDialog){
        this.dialog = sniffDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view){
        SniffDialog sniffDialog = this.dialog;
        sniffDialog.dismiss();
    }
}
