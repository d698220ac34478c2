/*
 * Click listener whose onClick only reads MellaZoFuncSelectPopup.DEFAULT_INDEX into a local and
 * changes nothing.
 */
package com.alrivik.feature.searchpage.mellazo;

import android.view.View;

public final class ConstantReadClickListener implements View.OnClickListener {
    public ConstantReadClickListener() {
    }

    @Override
    public final void onClick(View view) {
        int i = MellaZoFuncSelectPopup.DEFAULT_INDEX;
    }
}
