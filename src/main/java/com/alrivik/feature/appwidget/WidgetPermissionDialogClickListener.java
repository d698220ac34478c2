/*
 * Handles clicks on the permission guide dialog from addWidget. R1 opens the
 * PermissionDialogHelper dialog and reports a go click.
 */
package com.alrivik.feature.appwidget;

import com.bririlin.desktop_widget.config.WidgetAddConfig;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import permission.PermissionDialogHelper;

public final class WidgetPermissionDialogClickListener implements DialogClickListener {
    public final WidgetAddConfig addConfig;

    public WidgetPermissionDialogClickListener(WidgetAddConfig config) {
        addConfig = config;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int btnId, Object data) {
        // Only R1 counts as going ahead; every other button id takes the cancel branch.
        if (ProDialog4.R1 == btnId) {
            PermissionDialogHelper permissionDialogHelper = new PermissionDialogHelper(AppContextHolder.getContext());
            permissionDialogHelper.show();
            WidgetStatHelper.reportPermissionGo(addConfig != null ? addConfig.getAddType() : "");
        } else {
            WidgetStatHelper.reportPermissionCancel(addConfig != null ? addConfig.getAddType() : "");
            // A cancel by button reports the same result value as
            // WidgetPermissionDialogCancelListener, so both ways out look alike in the add result
            // stats.
            WidgetStatHelper.reportAddResult(addConfig != null ? addConfig.getAddType() : "", "mi_permission_dialog_cancel");
            // After a cancel the flow still moves on to GoToDesktopTask, with the same 300L delay
            // used by the pin guide's go button.
            ThreadManager.postDelayed(2, new GoToDesktopTask(), 300L);
        }
        return false;
    }
}
