/*
 * Drives one permission request and records whether a system prompt appeared. requestPermission
 * refreshes the request and asks the system for the denied names. It then records through
 * PermissionsUtil.putPermissionResult and AccessibleManager.reportDisplay whether a rationale or
 * prompt was shown. Outcomes reach the caller only through the delegate set by setDelegate;
 * without one, onResult and onCancel do nothing.
 */
package com.alrivik.services.permission;

import android.app.ActivityManager;
import android.content.Context;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import app.context2.AppContextHolder;

public class PermissionRequester implements PermissionProxy, PermissionCallback {

    private PermissionRequest2 request;
    private PermissionCallback delegate;

    public PermissionRequester(PermissionRequest2 request) {
        this.request = request;
    }

    /**
     * Order matters here, because refreshPermissions fills the denied list that the later calls
     * read. When everything is already granted, onCancel fires. When a recent request with the
     * same key exists, onResult receives the names that are still denied.
     */
    public void requestPermission(Context context, int entry, String stat_entry) {
        if (request != null) {
            if (!request.refreshPermissions()) {
                if (!request.isCachedGranted()) {
                    request.requestDeniedPermissions();
                    // The list is non-empty at this point because refreshPermissions returned
                    // false. Only its first name decides the rationale check.
                    String deniedPermission = request.getDeniedPermissions()[0];

                    // If either rationale check is true, the prompt is recorded as visible at
                    // once, with no delay.
                    if (PermissionRequest2.shouldShowRationale(context, deniedPermission) || PermissionsUtil.shouldShowRationale(deniedPermission)) {
                        PermissionsUtil.putPermissionResult(entry, true);
                        AccessibleManager.reportDisplay(request.getDeniedPermissions(), true, stat_entry);
                    } else {
                        // 500ms 后检查系统权限弹窗是否位于栈顶
                        ThreadManager.postDelayed(2, () -> {
                            // After 500 ms, the top activity of the single task returned by
                            // getRunningTasks(1) is matched against the system grant activity's
                            // class name. A match records the prompt as shown.
                            ActivityManager activityManager = (ActivityManager) AppContextHolder.getSystemService(Context.ACTIVITY_SERVICE);
                            boolean hasPermissionDialog = false;
                            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
                            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                                ActivityManager.RunningTaskInfo taskInfo = runningTaskInfos.get(0);
                                String topActivity = taskInfo.topActivity.getClassName();
                                if (topActivity.contains(".permission.ui.GrantPermissionsActivity")) {
                                    hasPermissionDialog = true;
                                }
                            }
                            PermissionsUtil.putPermissionResult(entry, hasPermissionDialog);
                            AccessibleManager.reportDisplay(request.getDeniedPermissions(), hasPermissionDialog, stat_entry);

                        }, 500L);
                    }
                } else {
                    // 最近已请求过
                    onResult(request.getDeniedPermissions());
                }
            } else {
                // 权限均已授予
                onCancel();
            }
        }
    }


    @Override
    public void onResult(String[] granted) {
        if (delegate != null) {
            delegate.onResult(granted);
        }
    }

    @Override
    public void onCancel() {
        if (delegate != null) {
            delegate.onCancel();
        }
    }

    @Override
    public int getProxyType() {
        // 1 marks this request-backed proxy; ProxyInvocationHandler returns 0.
        return 1;
    }

    @Override
    public PermissionRequest2 getRequest() {
        return request;
    }

    /**
     * Returns the delegate it was given, not this object.
     */
    public PermissionCallback setDelegate(PermissionCallback delegate) {
        this.delegate = delegate;
        return delegate;
    }
}
