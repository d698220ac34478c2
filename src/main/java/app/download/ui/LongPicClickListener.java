/*
 * Forwards a tap to the dialog's TransPicListener as onLongPicClicked, looking the listener up at
 * click time.
 */
package app.download.ui;

import android.view.View;

class LongPicClickListener implements View.OnClickListener {
    final TransPicDialog dialog;

    LongPicClickListener(TransPicDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        TransPicDialog.getListener(dialog).onLongPicClicked();
    }
}
