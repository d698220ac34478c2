/*
 * Dialog cancel listener that closes the activity reached through the denied-permission task.
 * Cancelling the file-permission denied dialog therefore ends that screen.
 */
package com.alrivik.office;

import android.content.DialogInterface;

import com.alrivik.services.permission.PermissionCallback;

public final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
  public final OfficeProxy.FilePermissionCallback.DeniedTask activityWrapper;

  public FinishOnCancelListener(OfficeProxy.FilePermissionCallback.DeniedTask activityWrapper) {
    this.activityWrapper = activityWrapper;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    OfficeProxy.FilePermissionCallback permissionCallback = this.activityWrapper.permissionCallback;
    // The check skips finish when the activity is already closing.
    if (!permissionCallback.activity.isFinishing()) {
      permissionCallback.activity.finish();
    }
  }
}
