/*
 * Adapts a Function0 to a click listener: each click invokes the wrapped action, ignoring both the
 * clicked view and the value it returns.
 */
package com.alrivik.feature.mellazo2.widget.result;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class RunnableClickListener implements View.OnClickListener {
    public final Function0 action;

    public RunnableClickListener(Function0 function0) {
        this.action = function0;
    }

    @Override
    public final void onClick(View view) {
        this.action.invoke();
    }
}
