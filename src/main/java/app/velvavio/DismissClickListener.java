/*
 * Click handler bound to one FileSelectPopup that dismisses that popup whenever the view it is set
 * on is clicked.
 */
package app.velvavio;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final FileSelectPopup popup;

    public DismissClickListener(FileSelectPopup fileSelectPopup) {
        this.popup = fileSelectPopup;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.popup.dismiss();
    }
}
