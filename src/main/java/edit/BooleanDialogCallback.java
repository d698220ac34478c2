/*
 * Turns a dialog button click into a Boolean for the wrapped ValueCallback, so a caller waiting on
 * a yes/no answer receives exactly one value per click.
 */
package edit;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class BooleanDialogCallback implements DialogClickListener {
    public final ValueCallback callback;

    public BooleanDialogCallback(ValueCallback callback2) {
        this.callback = callback2;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int i, Object obj) {
        // Only the yes button id yields TRUE, and every other id yields FALSE.
        if (i == ProDialog4.ID_BUTTON_YES) {
            this.callback.onReceiveValue(Boolean.TRUE);
        } else {
            this.callback.onReceiveValue(Boolean.FALSE);
        }
        return false;
    }
}
