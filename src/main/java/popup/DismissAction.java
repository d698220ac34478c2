/*
 * Kotlin no-argument function that dismisses its AnchoredPopup and returns Unit, so Java can pass
 * the dismissal wherever a Function0 is expected.
 */
package popup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DismissAction implements Function0 {
    public final AnchoredPopup dialog;

    public DismissAction(AnchoredPopup anchoredPopup) {
        this.dialog = anchoredPopup;
    }

    @Override
    public final Object invoke() {
        this.dialog.dismiss();
        return Unit.INSTANCE;
    }
}
