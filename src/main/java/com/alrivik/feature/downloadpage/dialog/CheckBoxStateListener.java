/*
 * Bridges a TextViewWithCheckBox's check events to DownloadConfirmDialog. onCheck and onUncheck
 * both make the same toggleCloudCache call on the held dialog, so the direction of the change is
 * not passed on.
 */
package com.alrivik.feature.downloadpage.dialog;

import com.alrivik.feature.collectpanel.view.TextViewWithCheckBox;

class CheckBoxStateListener implements TextViewWithCheckBox.OnCheckChangeListener {
    final DownloadConfirmDialog dialog;

    CheckBoxStateListener(DownloadConfirmDialog downloadConfirmDialog) {
        this.dialog = downloadConfirmDialog;
    }

    @Override // com.alrivik.feature.collectpanel.view.TextViewWithCheckBox.OnCheckChangeListener
    public void onCheck() {
        DownloadConfirmDialog.toggleCloudCache(this.dialog);
    }

    @Override // com.alrivik.feature.collectpanel.view.TextViewWithCheckBox.OnCheckChangeListener
    public void onUncheck() {
        DownloadConfirmDialog.toggleCloudCache(this.dialog);
    }
}
