/*
 * Adapts a Kotlin no-argument function to an Android click listener, so each click runs the stored
 * action and the clicked view is ignored.
 */
package com.alrivik.feature.player.panel.tab;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ClickInvokeListener implements View.OnClickListener {

    public final Function0 clickAction;

    public ClickInvokeListener(Function0 clickAction) {
        this.clickAction = clickAction;
    }

    @Override
    public final void onClick(View view) {
        int defaultIndex = TabDialogContent.DEFAULT_INDEX;
        clickAction.invoke();
    }
}
