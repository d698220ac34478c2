/*
 * Handles a confirm click the same way as the handler class in this package: it runs the optional
 * onConfirm callback, then always dismisses the non-null dialog.
 */
package dialog.action;

import android.app.Dialog;
import android.view.View;

/**
 * 通用对话框"确认"按钮点击事件
 * 
 */
public final class ConfirmDialogClickListener implements View.OnClickListener {
	public final DialogActionListener callback;
	public final Dialog dialog;

	public ConfirmDialogClickListener(DialogActionListener callback, Dialog dialog) {
		this.callback = callback;
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		if (this.callback != null) {
			this.callback.onConfirm();
		}
		this.dialog.dismiss();
	}
}
