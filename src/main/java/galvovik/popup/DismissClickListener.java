/*
 * Click listener that dismisses the popup it was constructed with each time the clicked view
 * fires.
 */
package galvovik.popup;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final GalvoVikPopup popup;

    public DismissClickListener(GalvoVikPopup popup) {
        this.popup = popup;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.popup.dismiss();
    }
}
