package com.alrivik.feature.setting.developer.customize;

import android.webkit.ValueCallback;
import android.widget.Toast;

import app.context2.AppContextHolder;

/**
 * Result of the developer menu's permission requests: toasts whether the permission was granted,
 * with the same texts as FileManagerPermissionCheckAction.
 */
final class FileManagerTestCallback implements ValueCallback<Boolean> {
    @Override
    public void onReceiveValue(Boolean granted) {
        if (Boolean.TRUE.equals(granted)) {
            Toast.makeText(AppContextHolder.getAppContext(), "获得权限", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(AppContextHolder.getAppContext(), "没有权限", Toast.LENGTH_SHORT).show();
        }
    }
}
