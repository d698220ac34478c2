/*
 * Dialog click handler that treats a press on the second slot as confirmation: it sets the shared
 * flag and reports true. Presses on any other slot do nothing.
 */
package app.cylerio.topic;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class ConfirmDialogListener implements DialogClickListener {
    public final boolean[] clicked;
    public final ValueCallback callback;

    public ConfirmDialogListener(boolean[] clicked, ValueCallback callback) {
        this.clicked = clicked;
        this.callback = callback;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int id, Object data) {
        boolean confirmed = id == ProDialog4.secondSlotId;
        if (confirmed) {
            // The flag is set before the callback runs, so a dismiss listener that reads the same
            // array sees the confirmation; callback must be non-null here.
            clicked[0] = true;
            callback.onReceiveValue(true);
        }
        return false;
    }
}
