package com.bririlin.takephoto.impl;

import android.app.Activity;

/**
 * Asks the host app for runtime permissions on behalf of the take-photo pages.
 */
public interface IPermissionChecker {
    /** Answer of a request: the granted permissions, or a cancel. */
    interface Callback {
        /** A request that got no permission counts as denied, any granted one as granted. */
        default void onResult(String[] grantedPermissions) {
            if (grantedPermissions == null || grantedPermissions.length == 0) {
                onPermissionDenied();
            } else {
                onPermissionGranted();
            }
        }

        default void onCancel() {
            onPermissionDenied();
        }

        /** The granted / denied form of the answer, as the capture page takes it. */
        default void onPermissionGranted() {
        }

        default void onPermissionDenied(String... deniedPermissions) {
        }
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
