package com.alrivik.ui.base.controller;

import android.content.Intent;
import android.os.Message;

import com.alrivik.ui.base.environment.Environment;
import com.alrivik.ui.base.environment.Environment2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the controller registrations made by ControllerRegistrar and the registries, creates each
 * controller when the first message or notification registered for it arrives, delivers messages
 * and notifications to the registered controllers and forwards the activity's states to the
 * controllers created so far. Everything runs on the main thread.
 */
public class ControllerCenter implements ControllerHost {

    public enum ActivityStatus {
        START, RESUME, PAUSE, STOP, EXIT
    }

    /** One registered controller class; the instance exists once a first id reached it. */
    private static final class Entry {
        final Class<?> controllerClass;
        BaseController controller;

        Entry(Class<?> controllerClass) {
            this.controllerClass = controllerClass;
        }
    }

    private final Environment environment;
    private final Map<Class<?>, Entry> entries = new HashMap<>();
    private final Map<Integer, List<Entry>> messageRoutes = new HashMap<>();
    private final Map<Integer, List<Entry>> notificationRoutes = new HashMap<>();
    /** Created controllers in creation order. */
    private final List<Entry> created = new ArrayList<>();
    private ActivityStatus activityStatus;
    private final List<Runnable> foregroundWaiters = new ArrayList<>();

    public ControllerCenter(Environment environment) {
        this.environment = environment;
    }

    @Override
    public void register(int[] messageIds, int[] notificationIds, Class<?> controllerClass) {
        Entry entry = entries.get(controllerClass);
        if (entry == null) {
            entry = new Entry(controllerClass);
            entries.put(controllerClass, entry);
        }
        addRoutes(messageRoutes, messageIds, entry);
        addRoutes(notificationRoutes, notificationIds, entry);
    }

    @Override
    public void registerController(int[] messageIds, int[] notificationIds, Class<?> controllerClass) {
        register(messageIds, notificationIds, controllerClass);
    }

    private static void addRoutes(Map<Integer, List<Entry>> routes, int[] ids, Entry entry) {
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            List<Entry> list = routes.get(id);
            if (list == null) {
                list = new ArrayList<>(1);
                routes.put(id, list);
            }
            if (!list.contains(entry)) {
                list.add(entry);
            }
        }
    }

    /** Delivers a message to every controller registered for msg.what; false if there is none. */
    public boolean handleMessage(Message msg) {
        List<Entry> list = messageRoutes.get(msg.what);
        if (list == null) {
            return false;
        }
        for (Entry entry : new ArrayList<>(list)) {
            BaseController controller = obtain(entry);
            if (controller != null) {
                controller.onMessage(msg.what, msg);
            }
        }
        return true;
    }

    /** Delivers a notification to every controller subscribed to msg.what. */
    public void handleNotification(Message msg) {
        List<Entry> list = notificationRoutes.get(msg.what);
        if (list == null) {
            return;
        }
        for (Entry entry : new ArrayList<>(list)) {
            BaseController controller = obtain(entry);
            if (controller != null) {
                controller.onNotification(msg.what, msg);
            }
        }
    }

    private BaseController obtain(Entry entry) {
        if (entry.controller == null) {
            if (!BaseController.class.isAssignableFrom(entry.controllerClass)) {
                return null;
            }
            BaseController controller;
            try {
                java.lang.reflect.Constructor<?> constructor = entry.controllerClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                controller = (BaseController) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + entry.controllerClass.getName(), e);
            }
            entry.controller = controller;
            created.add(entry);
            controller.onCreate((Environment2) (Object) environment);
            // A controller created after the activity started still sees the state it is in.
            if (activityStatus == ActivityStatus.START || activityStatus == ActivityStatus.RESUME) {
                controller.onStart();
                if (activityStatus == ActivityStatus.RESUME) {
                    controller.onResume();
                }
            }
        }
        return entry.controller;
    }

    public void dispatchActivityStatus(ActivityStatus status) {
        activityStatus = status;
        for (Entry entry : new ArrayList<>(created)) {
            BaseController controller = entry.controller;
            switch (status) {
                case START:
                    controller.onStart();
                    break;
                case RESUME:
                    controller.onResume();
                    break;
                case PAUSE:
                    controller.onPause();
                    break;
                case STOP:
                    controller.onStop();
                    break;
                case EXIT:
                    controller.onDestroy();
                    break;
                default:
                    break;
            }
        }
        if (status == ActivityStatus.EXIT) {
            for (Entry entry : created) {
                entry.controller = null;
            }
            created.clear();
        }
        if (status == ActivityStatus.START || status == ActivityStatus.RESUME) {
            List<Runnable> waiting = new ArrayList<>(foregroundWaiters);
            foregroundWaiters.clear();
            for (Runnable runnable : waiting) {
                runnable.run();
            }
        }
    }

    public boolean isForeground() {
        return activityStatus == ActivityStatus.START || activityStatus == ActivityStatus.RESUME;
    }

    /** Runs the work now while the activity is in the foreground, otherwise when it next starts. */
    public void runWhenForeground(Runnable runnable) {
        if (isForeground()) {
            runnable.run();
        } else {
            foregroundWaiters.add(runnable);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Entry entry : new ArrayList<>(created)) {
            entry.controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (Entry entry : new ArrayList<>(created)) {
            entry.controller.onWindowFocusChanged(hasFocus);
        }
    }
}
