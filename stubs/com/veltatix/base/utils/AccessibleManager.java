// Stand-in for the editor SDK's accessibility-text holder (com.veltatix.base.utils, no file of the tree
// declares it, not served by any registry): keeps the latest text the editor reports (the draft record
// just restored by undo/redo), process-wide.
package com.veltatix.base.utils;

public final class AccessibleManager {

    private static final AccessibleManager INSTANCE = new AccessibleManager();

    private volatile String notificationText;

    private AccessibleManager() {
    }

    public static AccessibleManager getInstance() {
        return INSTANCE;
    }

    public void setNotificationText(String text) {
        notificationText = text;
    }
}
