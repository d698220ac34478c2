/*
 * Click listener that dismisses the AssetSaveDialog it was built with, whichever view was tapped;
 * the dialog's close icon uses it.
 */
package com.alrivik.feature.selsara.view;

import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final AssetSaveDialog dialog;

    public DialogDismissClickListener(AssetSaveDialog assetSaveDialog) {
        this.dialog = assetSaveDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
