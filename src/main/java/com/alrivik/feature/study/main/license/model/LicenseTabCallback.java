/*
 * Implemented by LicenseScanTabManager to show or hide the camera window and to open the license
 * card editor.
 */
package com.alrivik.feature.study.main.license.model;

import com.alrivik.feature.study.main.license.edit.LicenseCardEditController;

public interface LicenseTabCallback {
    void setWindowVisible(boolean visible);
    void startCardEdit(final LicenseCardEditController.LicenseEditArgs args);
}
