/*
 * Key listener for the URL security dialog: it consumes the first back-key event, so back handling
 * stops there, and lets every other key and repeat through.
 */
package com.alrivik.feature.urlsecurity;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyDismissListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface anInterface, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
            return false;
        }
        return true;
    }
}
