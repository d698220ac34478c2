/*
 * Dialog dismiss listener that runs the held Kotlin function on dismissal.
 */
package dialog;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class DismissCallbackListener implements DialogInterface.OnDismissListener {
    public final Function0 callback;

    public DismissCallbackListener(Function0 function0) {
        this.callback = function0;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        Function0 function0 = this.callback;
        // A null function is allowed and makes dismissal a no-op for this listener.
        if (function0 != null) {
            function0.invoke();
        }
    }
}
