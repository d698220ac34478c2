/*
 * Click listener that dismisses the AssetUploadDialog passed to its constructor, ignoring which
 * view was clicked.
 */
package com.alrivik.feature.selsara.view;

import android.view.View;

public final class UploadDialogDismissClickListener implements View.OnClickListener {
    public final AssetUploadDialog dialog;

    public UploadDialogDismissClickListener(AssetUploadDialog assetUploadDialog) {
        this.dialog = assetUploadDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
