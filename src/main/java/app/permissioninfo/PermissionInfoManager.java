/*
 * A single shared instance, created lazily through a holder class, shows the permission list of a
 * PermissionInfoResult in a PermissionInfoDialog.
 */
package app.permissioninfo;

import app.context2.AppContextHolder;

/**
 *
 * 应用权限说明
 */
public class PermissionInfoManager {

    private boolean initialized = false;

    PermissionInfoManager(PermissionInfoUtil util) {
        synchronized (this) {
            if (!this.initialized) {
                this.initialized = true;
            }
        }
    }

    public static PermissionInfoManager getInstance() {
        return InstanceHolder.instance;
    }

    public void showDialog(PermissionInfoResult permissionInfoResult) {
        if (permissionInfoResult == null) {
            return;
        }

        try {
            String message = "";
            PermissionInfoResult.PermissionInfo info = permissionInfoResult.info;
            // No dialog appears when info or its permissions array is null or empty. Each entry's
            // toString is followed by a blank line, so two entries a and b give "a\n\nb\n\n".
            if (info != null && info.permissions != null && info.permissions.length() > 0) {
                for (int i = 0; i < info.permissions.length(); i++) {
                    message += info.permissions.get(i).toString() + "\n\n";
                }
                new PermissionInfoDialog(AppContextHolder.getContext(), message).show();
            }
        } catch (Exception ignored) {
        }
    }


    private static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, and the JVM's
         * class-initialization locking guarantees a single instance.
         */
        static PermissionInfoManager instance = new PermissionInfoManager(null);
    }
}
