package com.alrivik.feature.selsara.detail.widget;

import android.view.View;

import com.bririlin.scank.feature.assetedit.SendNetDiskAction;

/**
 * More-options row: closes the dialog first, then dispatches SendNetDiskAction.
 * Uploads the asset to the cloud drive (the action logs the click).
 */
public final class SendNetDiskClickListener implements View.OnClickListener {
    public final AssetMoreDialog dialog;

    public SendNetDiskClickListener(AssetMoreDialog assetMoreDialog) {
        this.dialog = assetMoreDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.dialog.getStore().dispatch(new SendNetDiskAction());
    }
}
