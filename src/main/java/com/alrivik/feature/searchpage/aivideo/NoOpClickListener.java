/*
 * Click listener whose onClick only reads AiVideoFuncSelectPopup.INVALID_POSITION into a local.
 */
package com.alrivik.feature.searchpage.aivideo;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(final View v) {
        int INVALID_POSITION = AiVideoFuncSelectPopup.INVALID_POSITION;
    }
}
