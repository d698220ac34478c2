/*
 * Maps a dialog's confirm and cancel buttons to true and false on a wrapped Boolean callback; any
 * other button id leaves the callback untouched.
 */
package account.flutter.login;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class ConfirmDialogResultListener implements DialogClickListener {
    public final ValueCallback<Boolean> callback;

    public ConfirmDialogResultListener(ValueCallback<Boolean> valueCallback) {
        this.callback = valueCallback;
    }

    @Override // com.alrivik.ui.prodialog.DialogClickListener
    public final boolean onDialogClick(ProDialog4 dialog, int buttonId, Object extra) {
        // Every path returns false, and the callback is not null-checked, so it must be non-null
        // when the listener is built.
        if (buttonId == ProDialog4.ID_BUTTON_CONFIRM) {
            this.callback.onReceiveValue(Boolean.TRUE);
            return false;
        }
        if (buttonId == ProDialog4.ID_BUTTON_CANCEL) {
            this.callback.onReceiveValue(Boolean.FALSE);
        }
        return false;
    }
}
