/*
 * Click listener that dismisses the MellaZoPopupWindow it was built with, whichever view was
 * clicked.
 */
package com.alrivik.feature.searchpage.mellazo;

import android.view.View;

public final class MellaZoDialogDismissListener implements View.OnClickListener {
    public final MellaZoPopupWindow popupWindow;

    public MellaZoDialogDismissListener(MellaZoPopupWindow mellaZoPopupWindow) {
        this.popupWindow = mellaZoPopupWindow;
    }

    @Override
    public final void onClick(View view) {
        this.popupWindow.dismiss();
    }
}
