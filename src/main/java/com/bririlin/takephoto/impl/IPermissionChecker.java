package com.bririlin.takephoto.impl;

import android.app.Activity;

/**
 * Asks the host app for runtime permissions on behalf of the take-photo pages.
 */
public interface IPermissionChecker {
    /** Answer of a request: the granted permissions, or a cancel. */
    interface Callback {
        void onResult(String[] grantedPermissions);

        void onCancel();
    }

    void requestPermissions(Activity activity, String[] permissions, Callback callback);

    enum PERMISSION_STATE {
        PERMISSION_GRANTED,
        PERMISSION_DENIED
    }

    interface PermissionCallback {
        void requestPermissions(String... permissions);
        void onPermissionDenied();
    }
}
