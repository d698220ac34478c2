/*
 * Kotlin no-argument callback that, when invoked, tells the controller it was dismissed and then
 * hides the controller's view.
 */
package app.popup;

import com.alrivik.chat.dialog.PopController;
import com.alrivik.chat.dialog.PopLayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PopDismissAction implements Function0<Unit> {
	public final PopController controller;

	public PopDismissAction(PopController popController) {
       this.controller = popController;
	}


	@Override
	public final Unit invoke() {
		int flag = PopLayer.DEFAULT_FLAG;
		PopController popController = this.controller;
		popController.onDismiss();
		// 8 is View.GONE, so the view also stops taking layout space.
		popController.getView().setVisibility(8);
		return Unit.INSTANCE;
	}
}
