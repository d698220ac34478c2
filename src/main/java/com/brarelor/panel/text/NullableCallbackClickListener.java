/*
 * Runs the stored callback on every click. A null callback turns clicks into no-ops, and the
 * clicked view itself is ignored.
 */
package com.brarelor.panel.text;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class NullableCallbackClickListener implements View.OnClickListener {
    public final Function0 callback;
    public NullableCallbackClickListener(Function0 callback) { this.callback = callback; }
    @Override public final void onClick(View view) { Function0 cb = this.callback; if (cb != null) cb.invoke(); }
}
