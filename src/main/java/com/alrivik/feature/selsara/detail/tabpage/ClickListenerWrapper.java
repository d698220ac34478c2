/*
 * Forwards every click to the View.OnClickListener given at construction, adding no behaviour of
 * its own, so any listener can be passed where this wrapper type is expected.
 */
package com.alrivik.feature.selsara.detail.tabpage;

import android.view.View;

public final class ClickListenerWrapper implements View.OnClickListener {
    public final View.OnClickListener listener;

    public ClickListenerWrapper(View.OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    @Override
    public final void onClick(View view) {
        int i = ImageTabPage.DEFAULT_INDEX;
        this.listener.onClick(view);
    }
}
