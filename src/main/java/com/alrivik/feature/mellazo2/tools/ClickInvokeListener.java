/*
 * Adapts a Kotlin no-arg function into a view click listener that runs it on each click.
 */
package com.alrivik.feature.mellazo2.tools;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ClickInvokeListener implements android.view.View.OnClickListener {

    public ClickInvokeListener(Function0 action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        this.action.invoke();
    }

    public final Function0 action;
}
