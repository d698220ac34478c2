/*
 * Runnable that shows a short system toast with a fixed rename-success message, using the
 * application context.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import app.context2.AppContextHolder;

public final class RenameSuccessToast implements Runnable {
    @Override
    public final void run() {
        Toast.makeText(AppContextHolder.getContext(), "改名成功", Toast.LENGTH_SHORT).show();
    }
}
