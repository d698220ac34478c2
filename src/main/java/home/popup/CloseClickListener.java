/*
 * Click handler for a PopImageDialog's close icon. It forwards the tap to the dialog's action
 * listener as onClose and ignores it when no listener is set.
 */
package home.popup;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final PopImageDialog dialog;

    public CloseClickListener(PopImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        PopupActionListener listener = this.dialog.actionListener;
        if (listener != null) {
            listener.onClose();
        }

    }
}
