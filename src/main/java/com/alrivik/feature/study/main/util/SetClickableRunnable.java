/*
 * Re-enables clicks on a view when run, as a deferred action; the view must not be null.
 */
package com.alrivik.feature.study.main.util;

import android.view.View;

public final class SetClickableRunnable implements Runnable {
    public final View view;

    public SetClickableRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.setClickable(true);
    }
}
