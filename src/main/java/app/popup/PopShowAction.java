/*
 * Kotlin no-argument callback that shows a given view, with or without animation, through the
 * layer's current controller.
 */
package app.popup;

import android.view.View;

import com.alrivik.chat.dialog.PopController;
import com.alrivik.chat.dialog.PopLayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PopShowAction implements Function0<Unit> {

	public final View view;
	public final boolean animate;
	public final PopLayer popLayer;

	public PopShowAction(PopLayer popLayer, View view,boolean animate) {
		this.popLayer = popLayer;
		this.view = view;
		this.animate = animate;
	}


	@Override
	public final Unit invoke() {
		// The controller is read when invoke runs, not when the action is built. If it is still
		// null, nothing is shown.
		PopController popController = this.popLayer.popView;
		if (popController != null) {
			popController.showView(this.view, this.animate);
		}

		return Unit.INSTANCE;
	}
}
