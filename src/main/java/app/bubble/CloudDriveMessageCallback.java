/*
 * Implements CloudDriveMessageManager.MessageCallback and keeps the toolbar message manager it was
 * built with.
 */
package app.bubble;

import com.alrivik.feature.clouddrive.message.CloudDriveMessageManager;

public final class CloudDriveMessageCallback implements CloudDriveMessageManager.MessageCallback {
    public final CloudDriveToolBarMessageManager manager;

    public CloudDriveMessageCallback(CloudDriveToolBarMessageManager manager) {
        this.manager = manager;
    }
}
