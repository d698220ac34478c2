package event;

import android.os.Looper;

import message.EventDispatcher;

/**
 * The notification side of the dispatcher: every form broadcasts a NotificationIds notification
 * through NotificationCenter to the controllers subscribed to it (queued on the main looper).
 * The forms that mean the same delegate to one body (broadcast).
 */
public class EventDispatcher2 {

    /** Main-looper handler that delivers queued notifications to the controllers. */
    public static class ScheduleHandler extends EventDispatcher.DispatchHandler {
        public ScheduleHandler(Looper looper) {
            super(looper, true);
        }
    }

    private static final class Holder {
        static final EventDispatcher2 INSTANCE = new EventDispatcher2();
    }

    private EventDispatcher2() {
    }

    public static EventDispatcher2 getInstance() {
        return Holder.INSTANCE;
    }

    private void broadcast(int id, int arg1, int arg2, Object payload) {
        NotificationCenter.getInstance().sendNotification(id, arg1, arg2, payload);
    }

    public void sendNotification(int id) {
        broadcast(id, 0, 0, null);
    }

    public void sendNotification(int id, int arg1) {
        broadcast(id, arg1, 0, null);
    }

    public void sendNotification(int id, Object payload) {
        broadcast(id, 0, 0, payload);
    }

    public void sendNotification(int id, int arg1, int arg2, Object payload) {
        broadcast(id, arg1, arg2, payload);
    }

    public void sendNotificationWithArgs(int id, int arg1, int arg2, Object payload) {
        broadcast(id, arg1, arg2, payload);
    }

    public void sendNotificationWithArgs(int id, int arg1, int arg2, Object payload, boolean flag) {
        NotificationCenter.getInstance().sendNotification(id, arg1, arg2, payload, flag);
    }

    public void sendNotificationWithArg(int id, int arg1) {
        sendNotification(id, arg1);
    }

    public void sendNotificationWithData(int id, Object payload) {
        sendNotification(id, payload);
    }

    public void sendNotificationWithObject(int id, Object payload) {
        sendNotification(id, payload);
    }

    public void sendEmptyNotification(int id) {
        sendNotification(id);
    }

    public void postNotification(int id) {
        sendNotification(id);
    }

    public void postNotification(int id, int arg1, int arg2, Object payload) {
        broadcast(id, arg1, arg2, payload);
    }

    public void postNotification(int id, int arg1, int arg2, Object payload, boolean flag) {
        sendNotificationWithArgs(id, arg1, arg2, payload, flag);
    }

    public void dispatch(int id) {
        sendNotification(id);
    }

    public void dispatch(int id, Object payload) {
        sendNotification(id, payload);
    }

    public void dispatch(int id, int arg1, int arg2, Object payload) {
        broadcast(id, arg1, arg2, payload);
    }

    public void dispatch(int id, int arg1, int arg2, Object payload, boolean flag) {
        sendNotificationWithArgs(id, arg1, arg2, payload, flag);
    }

    public void dispatchEvent(int id, int arg1, int arg2, Object payload) {
        broadcast(id, arg1, arg2, payload);
    }

    public void dispatchEventWithArg(int id, int arg1) {
        sendNotification(id, arg1);
    }

    public void sendMessage(int id) {
        sendNotification(id);
    }

    public void sendMessage(int id, int arg1) {
        sendNotification(id, arg1);
    }

    public void sendMessage(int id, Object payload) {
        sendNotification(id, payload);
    }

    public void sendMessage(int id, int arg1, int arg2, Object payload) {
        broadcast(id, arg1, arg2, payload);
    }

    public void sendEmptyMessage(int id) {
        sendNotification(id);
    }

    public void post(int id) {
        sendNotification(id);
    }

    public void post(int id, Object payload) {
        sendNotification(id, payload);
    }

    public void post(int id, int arg1, int arg2, Object payload) {
        broadcast(id, arg1, arg2, payload);
    }

    public void postEvent(int id) {
        sendNotification(id);
    }

    public void sendEvent(int id) {
        sendNotification(id);
    }

    public void send(int id) {
        sendNotification(id);
    }
}
