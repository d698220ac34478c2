/*
 * Runnable that shows a short toast in the current context each time it runs; 0 is
 * Toast.LENGTH_SHORT.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import app.context2.AppContextHolder;

public final class EmptyToastTask implements Runnable {
    @Override
    public final void run() {
        Toast.makeText(AppContextHolder.getCurrentContext(), "", 0).show();
    }
}
