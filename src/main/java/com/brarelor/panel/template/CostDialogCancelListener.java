package com.brarelor.panel.template;

import android.view.View;

import callback.BinaryAction;

import kotlinx.coroutines.w0_2;

/**
 * Cancel handler for the cost loading dialog. The cancel work runs as a coroutine so that it can
 * suspend.
 */
public final class CostDialogCancelListener implements View.OnClickListener {
    public final BinaryAction callback;
    public final WaitingDialog state;
    public CostDialogCancelListener(BinaryAction callback, WaitingDialog state) { this.callback = callback; this.state = state; }
    /**
     * Each click creates a fresh scope, so the coroutine is not tied to any lifecycle.
     */
    @Override public final void onClick(View view) { kotlinx.coroutines.f_2.c(kotlinx.coroutines.l0_2.a(w0_2.a()), null, null, new TemplateLoadingHelper$createTemplateCostLoadingDialog$1$1$cancelTouchContainer$1$1$1(callback, state, null), 3, null); }
}
