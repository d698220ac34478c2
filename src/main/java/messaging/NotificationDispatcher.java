package messaging;

import event.NotificationCenter;

/**
 * Another name callers use for NotificationCenter: every call goes to NotificationCenter's one
 * instance.
 */
public final class NotificationDispatcher {

    private static final NotificationDispatcher INSTANCE = new NotificationDispatcher();

    private NotificationDispatcher() {
    }

    public static NotificationDispatcher getInstance() {
        return INSTANCE;
    }

    public void sendNotification(int id) {
        NotificationCenter.getInstance().sendNotification(id);
    }

    public void sendNotification(int id, int arg1, int arg2, Object obj) {
        NotificationCenter.getInstance().sendNotification(id, arg1, arg2, obj);
    }

    public void send(int id, int arg1, int arg2, Object obj) {
        sendNotification(id, arg1, arg2, obj);
    }

    /** Sends the notification with obj as its data. */
    public void postNotification(int id, Object obj) {
        NotificationCenter.getInstance().broadcastWithData(id, obj);
    }
}
