package message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.ValueCallback;

import com.alrivik.ui.base.controller.ControllerCenter;

import java.util.HashMap;
import java.util.Map;

import event.NotificationCenter;
import io.flutter.plugin.common.BinaryMessenger;

/**
 * Sends a MessageIds message to the controllers registered for it in ControllerCenter. Messages
 * run on the main thread: the plain forms queue the message on the main looper, the delayed forms
 * queue it with a delay, and the Sync / ForResult / execute forms run the handlers inline on the
 * calling thread and return msg.obj as the handlers left it. Call forms that mean the same
 * delegate to one body (enqueue, runNow, flutterEvent).
 *
 * The String-named forms (dispatch/post/dispatchEvent with a map and a callback) and
 * register/unregister send events to and take events from Flutter through calratro's channel.
 */
public class EventDispatcher {

    /** Handler on the main looper that delivers queued messages (or notifications) to the center. */
    public static class DispatchHandler extends Handler {
        private final boolean notifications;

        public DispatchHandler(Looper looper, boolean notifications) {
            super(looper);
            this.notifications = notifications;
        }

        @Override
        public void handleMessage(Message msg) {
            ControllerCenter center = EventDispatcher.center;
            if (center == null) {
                return;
            }
            // The looper recycles msg when this returns; handlers get a copy they may keep.
            Message copy = Message.obtain(msg);
            if (notifications) {
                center.handleNotification(copy);
            } else {
                center.handleMessage(copy);
            }
        }
    }

    /** Flutter-side listener registered with register(EventObserver). */
    public interface EventObserver {
        Map<String, Object> onEvent(String type, Map<String, Object> parameters);
    }

    /** Runs work once the activity is in the foreground (returned by getForegroundWaiter). */
    public static class ForegroundWaiter {
        public void runWhenForeground(final ValueCallback<Boolean> callback) {
            ControllerCenter c = center;
            if (c == null) {
                callback.onReceiveValue(Boolean.FALSE);
                return;
            }
            c.runWhenForeground(() -> callback.onReceiveValue(Boolean.TRUE));
        }
    }

    private static volatile ControllerCenter center;
    private static final ForegroundWaiter FOREGROUND_WAITER = new ForegroundWaiter();

    private static final class Holder {
        static final EventDispatcher INSTANCE = new EventDispatcher();
    }

    private final DispatchHandler handler = new DispatchHandler(Looper.getMainLooper(), false);
    private final Map<EventObserver, calratro.EventDispatcher.MethodHandler> observers = new HashMap<>();

    private EventDispatcher() {
    }

    public static void init(ControllerCenter controllerCenter) {
        center = controllerCenter;
    }

    public static EventDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    public static EventDispatcher getDefault() {
        return getInstance();
    }

    public static ForegroundWaiter getForegroundWaiter() {
        return FOREGROUND_WAITER;
    }

    // ---- the bodies ----

    private void enqueue(int what, int arg1, int arg2, Object obj, long delayMillis) {
        Message msg = Message.obtain(handler, what, arg1, arg2, obj);
        handler.sendMessageDelayed(msg, delayMillis);
    }

    private Object runNow(Message msg) {
        ControllerCenter c = center;
        if (c != null) {
            c.handleMessage(msg);
        }
        return msg.obj;
    }

    private void enqueue(Message msg) {
        Message queued = Message.obtain(msg);
        queued.setTarget(handler);
        handler.sendMessage(queued);
    }

    private Object runNow(int what, int arg1, int arg2, Object obj) {
        return runNow(Message.obtain(null, what, arg1, arg2, obj));
    }

    private void flutterEvent(String event, Map<String, Object> params, calratro.EventDispatcher.ResultCallback callback) {
        calratro.EventDispatcher.getInstance().invokeFlutterMethod(event, params, callback);
    }

    // ---- queued on the main looper ----

    public void sendMessage(int what) {
        enqueue(what, 0, 0, null, 0);
    }

    public void sendMessage(int what, int arg1) {
        enqueue(what, arg1, 0, null, 0);
    }

    public void sendMessage(int what, Object obj) {
        enqueue(what, 0, 0, obj, 0);
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        enqueue(what, arg1, arg2, obj, 0);
    }

    /** The extra value travels with obj as a two-element array {obj, extra}. */
    public void sendMessage(int what, int arg1, int arg2, Object obj, Object extra) {
        enqueue(what, arg1, arg2, new Object[]{obj, extra}, 0);
    }

    /**
     * A message built with its data runs at once on the main thread, as the window messages need: the main window is
     * added to its stack (ADD_WINDOW_TO_NEW_STACK) before MainController asks for the current window. Off the main
     * thread it is queued.
     */
    public void sendMessage(Message msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runNow(msg);
        } else {
            enqueue(msg);
        }
    }

    public void dispatch(Message msg) {
        sendMessage(msg);
    }

    public void sendEmptyMessage(int what) {
        sendMessage(what);
    }

    public void sendEmptyEvent(int what) {
        sendMessage(what);
    }

    public void dispatchEmpty(int what) {
        sendMessage(what);
    }

    public void dispatchSimpleEvent(int what) {
        sendMessage(what);
    }

    public void notifyMessage(int what) {
        sendMessage(what);
    }

    public void postCommand(int what) {
        sendMessage(what);
    }

    public void dispatch(int what) {
        sendMessage(what);
    }

    public void dispatch(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void send(int what) {
        sendMessage(what);
    }

    public void send(int what, int arg1) {
        sendMessage(what, arg1);
    }

    public void send(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void post(int what) {
        sendMessage(what);
    }

    public void post(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void postMessage(int what) {
        sendMessage(what);
    }

    public void postMessage(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void postMessage(int what, int arg1) {
        sendMessage(what, arg1);
    }

    public void sendEvent(int what) {
        sendMessage(what);
    }

    public void sendEvent(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void postEvent(int what) {
        sendMessage(what);
    }

    public void postEvent(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void dispatchMessage(int what) {
        sendMessage(what);
    }

    public void dispatchMessage(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void dispatchEvent(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void sendWithData(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void sendMessageWithData(int what, Object obj) {
        sendMessage(what, 0, 0, obj);
    }

    public void sendMessageWithData(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void sendMessageWithArgs(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void sendMessageArgs(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void sendMessageWithArg(int what, int arg1) {
        sendMessage(what, arg1);
    }

    public void sendSimpleMessage(int what) {
        sendMessage(what);
    }

    public void sendSimpleMessage(int what, int arg1) {
        sendMessage(what, arg1);
    }

    public void sendMessageWithFlag(int what, boolean flag) {
        sendMessage(what, 0, 0, flag);
    }

    public void sendMessageWithObject(int what, Object obj) {
        sendMessage(what, 0, 0, obj);
    }

    public void dispatchWithArg(int what, int arg1) {
        sendMessage(what, arg1);
    }

    public void dispatchWithArg(int what, Object obj) {
        sendMessage(what, 0, 0, obj);
    }

    public void dispatchWithData(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void publish(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void postWithArgs(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void postEventWithArgs(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void postToWindow(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void postWindowMessage(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void dispatchToWindows(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void dispatchAsync(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void sendWithCallback(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void sendMessageWithListener(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void addListener(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    public void registerListener(int what, int arg1, int arg2, Object obj) {
        sendMessage(what, arg1, arg2, obj);
    }

    // ---- queued with a delay ----

    public void dispatchDelayed(int what, Object obj, long delayMillis) {
        enqueue(what, 0, 0, obj, delayMillis);
    }

    public void postDelayed(int what, Object obj, long delayMillis) {
        dispatchDelayed(what, obj, delayMillis);
    }

    // ---- inline; returns msg.obj after the handlers ran ----

    public Object sendMessageSync(int what) {
        return runNow(what, 0, 0, null);
    }

    public Object sendMessageSync(int what, int arg1, int arg2, Object obj) {
        return runNow(what, arg1, arg2, obj);
    }

    public Object sendMessageSync(int what, int arg1) {
        return runNow(what, arg1, 0, null);
    }

    public Object sendMessageSync(Message msg) {
        return runNow(msg);
    }

    public Object sendEmptyMessageSync(int what) {
        return sendMessageSync(what);
    }

    public Object executeCommand(int what) {
        return sendMessageSync(what);
    }

    public Object sendSync(int what) {
        return sendMessageSync(what);
    }

    public Object sendSync(int what, int arg1, int arg2, Object obj) {
        return sendMessageSync(what, arg1, arg2, obj);
    }

    public Object dispatchSync(Message msg) {
        return runNow(msg);
    }

    public Object dispatchSync(int what, int arg1, int arg2, Object obj) {
        return sendMessageSync(what, arg1, arg2, obj);
    }

    public Object postMessageSync(int what, int arg1, int arg2, Object obj) {
        return sendMessageSync(what, arg1, arg2, obj);
    }

    public Object requestSync(int what, int arg1, int arg2, Object obj) {
        return sendMessageSync(what, arg1, arg2, obj);
    }

    public Object dispatchWithResult(int what, int arg1, int arg2, Object obj) {
        return sendMessageSync(what, arg1, arg2, obj);
    }

    public Object dispatchEventSync(int what, int arg1, int arg2, Object obj) {
        return sendMessageSync(what, arg1, arg2, obj);
    }

    public Object sendMessageSyncWithArgs(int what, int arg1, int arg2, Object obj) {
        return sendMessageSync(what, arg1, arg2, obj);
    }

    public Object sendMessageForResult(int what, int arg1, int arg2, Object obj) {
        return sendMessageSync(what, arg1, arg2, obj);
    }

    public Object dispatchToWindowsForResult(int what, int arg1, int arg2, ValueCallback<?> callback) {
        return sendMessageSync(what, arg1, arg2, callback);
    }

    // ---- notifications sent through the dispatcher ----

    public void sendNotification(int id) {
        NotificationCenter.getInstance().sendNotification(id);
    }

    public void sendNotification(int id, int arg1, int arg2, Object obj) {
        NotificationCenter.getInstance().sendNotification(id, arg1, arg2, obj);
    }

    // ---- Flutter events ----

    public void dispatch(String event, Map<String, Object> params, calratro.EventDispatcher.ResultCallback callback) {
        flutterEvent(event, params, callback);
    }

    public void post(String event, Map<String, Object> params, calratro.EventDispatcher.ResultCallback callback) {
        flutterEvent(event, params, callback);
    }

    public void dispatchEvent(String event, Map<String, Object> params, calratro.EventDispatcher.ResultCallback callback) {
        flutterEvent(event, params, callback);
    }

    /** Attaches the Flutter event channel to the engine's messenger. */
    public void register(BinaryMessenger messenger) {
        calratro.EventDispatcher.getInstance().attach(messenger);
    }

    /** Events Flutter sends are offered to the observer; a non-null answer is the reply. */
    public void register(final EventObserver observer) {
        synchronized (observers) {
            if (observers.containsKey(observer)) {
                return;
            }
            calratro.EventDispatcher.MethodHandler methodHandler = observer::onEvent;
            observers.put(observer, methodHandler);
            calratro.EventDispatcher.getInstance().addHandler(methodHandler);
        }
    }

    public void unregister(EventObserver observer) {
        synchronized (observers) {
            calratro.EventDispatcher.MethodHandler methodHandler = observers.remove(observer);
            if (methodHandler != null) {
                calratro.EventDispatcher.getInstance().removeHandler(methodHandler);
            }
        }
    }
}
