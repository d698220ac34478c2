/*
 * Forwards a tap to the OptionDialog's listener as onOptionE, reading the listener at click time.
 */
package app.download.ui;

import android.view.View;

class OptionEClickListener implements View.OnClickListener {
    final OptionDialog dialog;

    OptionEClickListener(OptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        OptionDialog.getListener(dialog).onOptionE();
    }
}
