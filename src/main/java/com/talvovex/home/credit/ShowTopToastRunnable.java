/*
 * Runnable that, when run, hides and removes the top toast in the frame layout it was built with,
 * passing true to hideAndRemove.
 */
package com.talvovex.home.credit;

import android.widget.FrameLayout;

import com.talvovex.home.view.ASHomeTopToast;

public final class ShowTopToastRunnable implements Runnable {

    public final FrameLayout view;

    public ShowTopToastRunnable(FrameLayout view) {
        this.view = view;
    }

    @Override
    public final void run() {
        ASHomeTopToast.hideAndRemove(view, true);
    }
}
