/*
 * Click handler that the prompt dialog attaches to its image. It dismisses the dialog and then
 * forwards the callback's owner, item and text to ShareCodeParser.
 */
package app.tokendialog;

import android.view.View;

public final class PrimaryClickListener implements View.OnClickListener {
	public final TokenPromptDialog dialog;

	public PrimaryClickListener(TokenPromptDialog builderDialog) {
        this.dialog = builderDialog;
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
