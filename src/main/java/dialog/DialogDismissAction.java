/*
 * Kotlin zero-argument function that dismisses the held dialog and returns Unit.
 */
package dialog;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogDismissAction implements Function0 {
    public final Dialog dialog;

    public DialogDismissAction(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        this.dialog.dismiss();
        return Unit.INSTANCE;
    }
}
