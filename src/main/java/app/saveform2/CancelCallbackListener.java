/*
 * Reports -1 to the page's value callback when the fill-form menu is cancelled, for example by a
 * touch outside it.
 */
package app.saveform2;

import android.content.DialogInterface;

import webkit.param.ValuesCallbackParams;

public final class CancelCallbackListener implements DialogInterface.OnCancelListener {

    public CancelCallbackListener(ValuesCallbackParams valuesCallbackParams) {
        this.result = valuesCallbackParams;
    }

    public final ValuesCallbackParams result;

    @Override
    public void onCancel(DialogInterface dialog) {
        // A null callback is skipped, so a cancel does nothing when the page supplied no callback.
        ValuesCallbackParams param = this.result;
        if (param.getCallback() != null) {
            param.getCallback().onReceiveValue(-1);
        }
    }
}
