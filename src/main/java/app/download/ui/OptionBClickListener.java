/*
 * Forwards a tap to the OptionDialog's listener as onOptionB, reading the listener at click time.
 */
package app.download.ui;

import android.view.View;

class OptionBClickListener implements View.OnClickListener {
    final OptionDialog dialog;

    OptionBClickListener(OptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        OptionDialog.getListener(dialog).onOptionB();
    }
}
