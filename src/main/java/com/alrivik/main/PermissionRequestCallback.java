package com.alrivik.main;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.uc.encrypt.EncryptModel;

/** Lets the security-key model ask for runtime permissions through the main activity. */
public final class PermissionRequestCallback implements EncryptModel.Callback {
    static final int REQUEST_CODE = 0x5ec;

    private final MainController controller;

    public PermissionRequestCallback(MainController controller) {
        this.controller = controller;
    }

    @Override
    public void onRequestPermission(String[] permissions) {
        Activity activity = controller.getActivity();
        if (activity != null && !activity.isFinishing() && permissions != null && permissions.length > 0) {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        }
    }
}
