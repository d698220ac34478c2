/*
 * Shows the file-permission denied dialog over the task's activity, titled with the file
 * permission group name. Its click listener and its cancel listener both finish that activity, so
 * the screen closes once the dialog is answered or dismissed.
 */
package com.alrivik.office;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionsUtil;

public final class ShowFilePermissionRunnable implements Runnable {
  public final OfficeProxy.FilePermissionCallback.DeniedTask activityWrapper;

  public ShowFilePermissionRunnable(OfficeProxy.FilePermissionCallback.DeniedTask activityWrapper) {
    this.activityWrapper = activityWrapper;
  }

  @Override
  public final void run() {
    OfficeProxy.FilePermissionCallback.DeniedTask activityWrapper = this.activityWrapper;
    Context activity = activityWrapper.permissionCallback.activity;
    // The same task object backs both listeners, so both end the same activity.
    PermissionsUtil.showDeniedDialog(activity, activity.getString(R.string.permission_group_file), null, new FinishOnClickListener(activityWrapper), new FinishOnCancelListener(activityWrapper), PermissionGroups.FILE_PERMISSIONS, "Office_ProxyInit");
  }
}
