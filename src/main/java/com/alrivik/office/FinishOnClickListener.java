/*
 * Dialog click listener that finishes the activity reached through the denied-permission task. A
 * click in the file-permission denied dialog therefore ends that screen.
 */
package com.alrivik.office;

import android.content.DialogInterface;

import com.alrivik.services.permission.PermissionCallback;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
  public final OfficeProxy.FilePermissionCallback.DeniedTask activityWrapper;

  public FinishOnClickListener(OfficeProxy.FilePermissionCallback.DeniedTask activityWrapper) {
    this.activityWrapper = activityWrapper;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    OfficeProxy.FilePermissionCallback permissionCallback = this.activityWrapper.permissionCallback;
    // The check skips finish when the activity is already closing.
    if (!permissionCallback.activity.isFinishing()) {
      permissionCallback.activity.finish();
    }
  }
}
