package events;

import event.NotificationIds;

/**
 * Another name the home page uses for the notification ids (SKMainPagePresenter.handleMessage reads
 * them beside NotificationIds on the same message id): the ids themselves are NotificationIds'.
 */
public class CommonEvents extends NotificationIds {
}
