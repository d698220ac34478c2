package messaging;

import event.NotificationIds;

/**
 * Another name callers use for the notification ids: the ids themselves are NotificationIds'.
 */
public class EventIds extends NotificationIds {
}
