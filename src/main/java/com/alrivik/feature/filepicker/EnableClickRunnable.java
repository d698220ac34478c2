/*
 * Runnable that sets its stored view back to clickable whenever it runs.
 */
package com.alrivik.feature.filepicker;

import android.view.View;

public final class EnableClickRunnable implements Runnable {
    public EnableClickRunnable(View view) {
        this.view = view;
    }

    public final View view;

    @Override
    public final void run() {
        view.setClickable(true);
    }
}
