package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import app.context2.AppContextHolder;

/**
 * Shows a short "copy succeeded" toast using the context from AppContextHolder.
 */
public final class CopySuccessToast2 implements Runnable {
    @Override
    public final void run() {
        Toast.makeText(AppContextHolder.getContext(), "复制成功", Toast.LENGTH_SHORT).show();
    }
}
