/*
 * Maps a dialog's confirm and cancel buttons to true and false on a Boolean callback, as
 * ConfirmDialogResultListener does, but does nothing when the callback is null.
 */
package account.flutter.login;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class NullSafeDialogResultListener implements DialogClickListener {
    public final ValueCallback<Boolean> callback;

    public NullSafeDialogResultListener(ValueCallback<Boolean> valueCallback) {
        this.callback = valueCallback;
    }

    @Override // com.alrivik.ui.prodialog.DialogClickListener
    public final boolean onDialogClick(ProDialog4 dialog, int buttonId, Object extra) {
        if (buttonId == ProDialog4.ID_BUTTON_CONFIRM) {
            ValueCallback<Boolean> confirmCallback = this.callback;
            if (confirmCallback != null) {
                confirmCallback.onReceiveValue(Boolean.TRUE);
                return false;
            }
            return false;
        } else if (buttonId == ProDialog4.ID_BUTTON_CANCEL) {
            ValueCallback<Boolean> cancelCallback = this.callback;
            if (cancelCallback != null) {
                cancelCallback.onReceiveValue(Boolean.FALSE);
                return false;
            }
            return false;
        } else {
            // Buttons other than confirm and cancel are ignored.
            return false;
        }
    }
}
