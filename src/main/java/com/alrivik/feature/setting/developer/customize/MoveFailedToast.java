/*
 * A Runnable that shows a short move-failure toast on the current activity, so it can be posted to
 * a thread queue.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import app.context2.AppContextHolder;

public final class MoveFailedToast implements Runnable {
    @Override
    public final void run() {
        Toast.makeText(AppContextHolder.getCurrentActivity(), "移动失败", Toast.LENGTH_SHORT).show();
    }
}
