package com.alrivik.feature.selsara.detail.widget;

import android.view.View;

import com.bririlin.scank.feature.assetedit.ChangeImageShowStyle;

/**
 * More-options row: closes the dialog first, then dispatches ChangeImageShowStyle.
 * Switches the pages between the large list and the small grid (the action flips the style and logs it).
 */
public final class ChangeStyleClickListener implements View.OnClickListener {
    public final AssetMoreDialog dialog;

    public ChangeStyleClickListener(AssetMoreDialog assetMoreDialog) {
        this.dialog = assetMoreDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.dialog.getStore().dispatch(new ChangeImageShowStyle());
    }
}
