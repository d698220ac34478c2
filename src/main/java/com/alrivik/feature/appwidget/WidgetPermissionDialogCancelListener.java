/*
 * Records an add result when the permission guide dialog from addWidget is cancelled, for example
 * by the back key. It uses the same result string that the dialog's cancel button reports.
 */
package com.alrivik.feature.appwidget;

import android.content.DialogInterface;

import com.bririlin.desktop_widget.config.WidgetAddConfig;

public final class WidgetPermissionDialogCancelListener implements DialogInterface.OnCancelListener {
    public final WidgetAddConfig addConfig;

    public WidgetPermissionDialogCancelListener(WidgetAddConfig config) {
        addConfig = config;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        WidgetStatHelper.reportAddResult(addConfig != null ? addConfig.getAddType() : "", "mi_permission_dialog_cancel");
    }
}
