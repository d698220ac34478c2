/*
 * Handles the result of the permission request made in CapturePage.onResume: denial cancels the
 * capture flow through the presenter, and a grant reopens the camera.
 */
package com.bririlin.takephoto.capture;

import com.bririlin.takephoto.impl.IPermissionChecker;

class PermissionCallback implements IPermissionChecker.Callback {
        final CapturePage page;

        PermissionCallback(CapturePage page) {
            this.page = page;
        }

        @Override
        public void onPermissionDenied(String... deniedPermissions) {
            ((CapturePresenter) page.presenter).onCancel();
        }

        @Override
        public void onPermissionGranted() {
            page.reopenCamera();
        }
    }
