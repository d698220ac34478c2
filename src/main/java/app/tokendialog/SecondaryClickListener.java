/*
 * Click handler that the prompt dialog attaches to its button. It dismisses the dialog and then
 * forwards the callback's owner, item and text to ShareCodeParser.
 */
package app.tokendialog;

import android.view.View;

public final class SecondaryClickListener implements View.OnClickListener {
	public final TokenPromptDialog dialog;

	public SecondaryClickListener(TokenPromptDialog promptDialog) {
       this.dialog = promptDialog;
	}


	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		// With no listener the click only dismisses. A listener that is not a
		// RefluxResponseCallback fails the cast.
		if (dialog.listener != null) {
			RefluxResponseCallback callback = (RefluxResponseCallback) dialog.listener;
			String clipboardText = callback.itemText;
			ShareCodeParser.onDialogClicked(callback.owner, callback.item, clipboardText);
		}
	}
}
