/*
 * Click listener whose onClick only reads the static MellaZoPopupWindow.initialSelection into a
 * local.
 */
package com.alrivik.feature.searchpage.mellazo;

import android.view.View;

public final class FieldReadClickListener implements View.OnClickListener {
    public FieldReadClickListener() {
    }

    @Override
    public final void onClick(View view) {
        int i = MellaZoPopupWindow.initialSelection;
    }
}
