/*
 * Turns a click into a background coroutine that runs cancelCostDialog with the stored waiting
 * dialog state and the optional callback.
 */
package com.brarelor.panel.template;

import android.view.View;

import app.functions.BinaryAction;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;


public final class CostDialogCancelListener implements View.OnClickListener {
    public final BinaryAction callback;
    public final WaitingDialog state;
    public CostDialogCancelListener(BinaryAction callback, WaitingDialog state) { this.callback = callback; this.state = state; }
    /**
     * Each click builds its own scope on the default dispatcher, so the cancel work runs off the
     * click thread. The BinaryAction is wrapped in the two-argument function that cancelCostDialog
     * takes, and a null callback is passed on as null.
     */
    @Override public final void onClick(View view) { BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> CancelCostDialogKt.cancelCostDialog(callback == null ? null : (shownMillis, c) -> callback.invoke(shownMillis, c), state, continuation)); }
}
