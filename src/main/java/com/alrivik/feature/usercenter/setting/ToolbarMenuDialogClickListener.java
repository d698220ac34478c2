/*
 * Forwards the dialog's yes/no button callback to the static
 * ToolbarMenuSettingDialog.handleDialogClick, passing along the owning settings dialog so the
 * handler can check its listener.
 */
package com.alrivik.feature.usercenter.setting;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class ToolbarMenuDialogClickListener implements DialogClickListener {
	public final ToolbarMenuSettingDialog dialog;

	public ToolbarMenuDialogClickListener(ToolbarMenuSettingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onDialogClick(ProDialog4 dialog, int buttonId, Object obj) {
		ToolbarMenuSettingDialog.handleDialogClick(this.dialog, dialog, buttonId, obj);
		// The handler's result is ignored, and false is returned for every button.
		return false;
	}
}
