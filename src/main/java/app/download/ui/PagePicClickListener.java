/*
 * Forwards a tap to the dialog's TransPicListener as onPagePicClicked, looking the listener up at
 * click time.
 */
package app.download.ui;

import android.view.View;

class PagePicClickListener implements View.OnClickListener {
    final TransPicDialog dialog;

    PagePicClickListener(TransPicDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        TransPicDialog.getListener(dialog).onPagePicClicked();
    }
}
