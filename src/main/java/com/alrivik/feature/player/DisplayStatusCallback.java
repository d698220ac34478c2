/*
 * Handles the user's answer in a permission dialog about a floating display status. On confirm it
 * applies the status to the window manager and then reports the choice as accepted; on cancel it
 * only reports a rejection. Both paths build the report context from the manager's view model.
 */
package com.alrivik.feature.player;

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus;
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper;

import app.video.PermissionDialogHelper;

// PermissionDialogHelper callback for display status change → report + set
public final class DisplayStatusCallback implements PermissionDialogHelper.PermissionCallback {
    final VideoFloatingWindowManager windowManager;
    final DisplayStatus displayStatus;

    DisplayStatusCallback(VideoFloatingWindowManager windowManager, DisplayStatus displayStatus) {
        this.windowManager = windowManager;
        this.displayStatus = displayStatus;
    }

    @Override
    public void onConfirm() {
        // The status is applied before the report, so it stays set even if building the report
        // context throws.
        VideoFloatingWindowManager.applyDisplayStatus(windowManager, displayStatus);
        KmpVideoUtStatHelper.INSTANCE.reportFloatPermissionSelect(displayStatus, true, VideoFloatingWindowManager.accessViewModel(windowManager).createUTVideoContext());
    }

    @Override
    public void onCancel() {
        // Cancel leaves the display status unchanged; only the rejected choice is recorded.
        KmpVideoUtStatHelper.INSTANCE.reportFloatPermissionSelect(displayStatus, false, VideoFloatingWindowManager.accessViewModel(windowManager).createUTVideoContext());
    }
}
