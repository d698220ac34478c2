/*
 * Forwards a tap to the OptionDialog's listener as onOptionD, reading the listener at click time.
 */
package app.download.ui;

import android.view.View;

class OptionDClickListener implements View.OnClickListener {
    final OptionDialog dialog;

    OptionDClickListener(OptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        OptionDialog.getListener(dialog).onOptionD();
    }
}
