/*
 * Forwards a click on whatever view it is attached to into the input view's dismiss callback,
 * which is read fresh on each click; a null callback makes the click do nothing.
 */
package app.brarelor.redraw;

import android.view.View;

import com.brarelor.panel.entry.EntryPanelInputView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DismissClickListener implements View.OnClickListener {

    public final EntryPanelInputView inputView;

    public DismissClickListener(EntryPanelInputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public final void onClick(View it) {
        Function0<Unit> onDismiss = inputView.getOnDismiss();
        if (onDismiss != null) {
            onDismiss.invoke();
        }
    }
}
