package app.camera.ids;

import event.NotificationIds;

/**
 * The camera registries' name for the notification ids: the ids themselves are NotificationIds'.
 */
public class CameraNotificationIds extends NotificationIds {
}
