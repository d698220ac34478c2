package com.veltatix.base.utils;

/** The editor's accessibility-text holder: keeps the latest text the editor reports (the draft record just restored by
 * undo/redo), process-wide. */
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
