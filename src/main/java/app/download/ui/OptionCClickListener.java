/*
 * Forwards a tap to the OptionDialog's listener as onOptionC, reading the listener at click time.
 */
package app.download.ui;

import android.view.View;

class OptionCClickListener implements View.OnClickListener {
    final OptionDialog dialog;

    OptionCClickListener(OptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        OptionDialog.getListener(dialog).onOptionC();
    }
}
