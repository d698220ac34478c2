package com.bririlin.takephoto.impl;

/**
 * Holds only nested types and has no methods of its own.
 */
public interface IPermissionChecker {
    enum PERMISSION_STATE {
        PERMISSION_GRANTED,
        PERMISSION_DENIED
    }

    interface PermissionCallback {
        void requestPermissions(String... permissions);
        void onPermissionDenied();
    }
}
