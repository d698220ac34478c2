package event;

import android.os.Looper;
import android.os.Message;

import com.alrivik.ui.base.controller.ControllerCenter;

import message.EventDispatcher;

/**
 * Broadcasts a NotificationIds notification to every controller that subscribed to it in
 * ControllerCenter. Notifications are queued on the main looper and delivered in order; the forms
 * that mean the same delegate to one body (enqueue).
 */
public class NotificationCenter {

    private static final class Holder {
        static final NotificationCenter INSTANCE = new NotificationCenter();
    }

    private final EventDispatcher.DispatchHandler handler =
            new EventDispatcher2.ScheduleHandler(Looper.getMainLooper());

    private NotificationCenter() {
    }

    /**
     * The center is the one EventDispatcher.init received; notifications queued before either
     * init are dropped when they come up.
     */
    public static void init(ControllerCenter controllerCenter) {
        EventDispatcher.init(controllerCenter);
    }

    public static NotificationCenter getInstance() {
        return Holder.INSTANCE;
    }

    private void enqueue(int id, int arg1, int arg2, Object obj) {
        handler.sendMessage(Message.obtain(handler, id, arg1, arg2, obj));
    }

    public void sendNotification(int id) {
        enqueue(id, 0, 0, null);
    }

    public void sendNotification(int id, int arg1) {
        enqueue(id, arg1, 0, null);
    }

    public void sendNotification(int id, int arg1, int arg2, Object obj) {
        enqueue(id, arg1, arg2, obj);
    }

    /** The flag travels in the message's data under "flag". */
    public void sendNotification(int id, int arg1, int arg2, Object obj, boolean flag) {
        Message msg = Message.obtain(handler, id, arg1, arg2, obj);
        msg.getData().putBoolean("flag", flag);
        handler.sendMessage(msg);
    }

    public void postNotification(int id) {
        sendNotification(id);
    }

    public void broadcast(int id) {
        sendNotification(id);
    }

    public void broadcastWithData(int id, Object obj) {
        sendNotification(id, 0, 0, obj);
    }

    public void notifyEvent(int id) {
        sendNotification(id);
    }

    public void dispatch(int id) {
        sendNotification(id);
    }

    public void dispatchWithArg(int id, int arg1) {
        sendNotification(id, arg1);
    }
}
