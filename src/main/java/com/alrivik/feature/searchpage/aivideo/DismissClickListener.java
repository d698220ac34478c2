/*
 * Click listener tied to a single AiVideoFuncSelectPopup, so that a click on whichever view holds
 * it dismisses that popup.
 */
package com.alrivik.feature.searchpage.aivideo;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final AiVideoFuncSelectPopup dialog;

    public DismissClickListener(final AiVideoFuncSelectPopup dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        dialog.dismiss();
    }
}
