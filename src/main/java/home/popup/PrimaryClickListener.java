/*
 * Click handler for the popup image. It forwards the tap to the dialog's action listener as
 * onConfirm and ignores it when no listener is set.
 */
package home.popup;

import android.view.View;

public final class PrimaryClickListener implements View.OnClickListener {
    public final PopImageDialog dialog;

    public PrimaryClickListener(PopImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        PopupActionListener listener = this.dialog.actionListener;
        if (listener != null) {
            listener.onConfirm();
        }

    }
}
