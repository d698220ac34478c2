package com.alrivik.feature.selsara.detail.widget;

import android.view.View;

import com.bririlin.scank.feature.assetedit.SendToPcAction;

/**
 * More-options row: closes the dialog first, then dispatches SendToPcAction.
 * Sends the asset to the computer (the action logs the click).
 */
public final class SendToPcClickListener implements View.OnClickListener {
    public final AssetMoreDialog dialog;

    public SendToPcClickListener(AssetMoreDialog assetMoreDialog) {
        this.dialog = assetMoreDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.dialog.getStore().dispatch(new SendToPcAction());
    }
}
