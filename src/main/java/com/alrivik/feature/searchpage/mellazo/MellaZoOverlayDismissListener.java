/*
 * Click listener that dismisses the MellaZoFuncSelectPopup it was built with, whichever view was
 * clicked.
 */
package com.alrivik.feature.searchpage.mellazo;

import android.view.View;

public final class MellaZoOverlayDismissListener implements View.OnClickListener {
    public final MellaZoFuncSelectPopup popup;

    public MellaZoOverlayDismissListener(MellaZoFuncSelectPopup mellaZoFuncSelectPopup) {
        this.popup = mellaZoFuncSelectPopup;
    }

    @Override
    public final void onClick(View view) {
        this.popup.dismiss();
    }
}
