/*
 * Forwards a tap to the OptionDialog's listener as onOptionA, reading the listener at click time.
 */
package app.download.ui;

import android.view.View;

class OptionAClickListener implements View.OnClickListener {
    final OptionDialog dialog;

    OptionAClickListener(OptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        OptionDialog.getListener(dialog).onOptionA();
    }
}
