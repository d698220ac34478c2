/*
 * Click handler on the popup's root layout. It forwards taps outside the image to the action
 * listener as onSecondary and ignores them when no listener is set.
 */
package home.popup;

import android.view.View;

public final class SecondaryClickListener implements View.OnClickListener {
    public final PopImageDialog dialog;

    public SecondaryClickListener(PopImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        PopupActionListener listener = this.dialog.actionListener;
        if (listener != null) {
            listener.onSecondary();
        }

    }
}
