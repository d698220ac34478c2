/*
 * Adapts a Kotlin Function0 to a View.OnClickListener: each click invokes the stored callback
 * once, and the clicked view is not passed on to it.
 */
package com.alrivik.feature.searchpage.mellazo.promptselect;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class PromptClickListener implements View.OnClickListener {
    public final Function0 onClickCallback;

    public PromptClickListener(Function0 function0) {
        this.onClickCallback = function0;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        QkEvoMellaZoPromptSelectView.Companion companion = QkEvoMellaZoPromptSelectView.Companion;
        this.onClickCallback.invoke();
    }
}
