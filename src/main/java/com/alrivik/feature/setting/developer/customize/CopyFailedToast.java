/*
 * A Runnable that shows a short copy-failure toast on the current activity, so it can be posted to
 * a thread queue.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import app.context2.AppContextHolder;

public final class CopyFailedToast implements Runnable {
    @Override
    public final void run() {
        Toast.makeText(AppContextHolder.getCurrentActivity(), "复制失败", Toast.LENGTH_SHORT).show();
    }
}
