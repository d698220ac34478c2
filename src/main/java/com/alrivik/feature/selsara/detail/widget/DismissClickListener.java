/*
 * Click listener that dismisses the AssetMoreDialog it was built with, so every click on the view
 * it is attached to closes that dialog.
 */
package com.alrivik.feature.selsara.detail.widget;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final AssetMoreDialog dialog;

    public DismissClickListener(AssetMoreDialog assetMoreDialog) {
        this.dialog = assetMoreDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
