/*
 * Shows a short toast saying a rename failed, using the application context from AppContextHolder.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import app.context2.AppContextHolder;

public final class RenameFailedToast implements Runnable {
    @Override
    public void run() {
        Toast.makeText(AppContextHolder.getContext(), "改名失败", Toast.LENGTH_SHORT).show();
    }
}
