/*
 * Wraps the shared confirm dialog so one Boolean callback reports the outcome: true only for the
 * yes button, false for any other button or for dismissal.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;

public class ConfirmDialog extends com.alrivik.ui.prodialog.ConfirmDialog {

    private ValueCallback2<Boolean> dismissCallback = null;

    public ConfirmDialog(Context context) {
        super(context, false,false);
    }

    public void setResultListener(ValueCallback2<Boolean> resultListener) {
        this.dismissCallback = resultListener;
        setOnDismissListener((dialog) -> {
            if (dismissCallback != null) {
                dismissCallback.onReceiveValue(false);
            }
        });
        setOnClickListener((dlg,which, data) -> {
            if (which == ProDialog4.ID_BUTTON_YES) {
                dismissCallback.onReceiveValue(true);
            } else {
                dismissCallback.onReceiveValue(false);
            }
            // Clearing the callback after a click keeps a later dismissal from reporting a second
            // result.
            dismissCallback = null;
            return false;
        });
    }
}
