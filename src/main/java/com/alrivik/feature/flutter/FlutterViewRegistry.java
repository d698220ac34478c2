/*
 * Process-wide registry of Flutter view wrappers, which also relays events to the Flutter side.
 * Wrappers are held through weak references, so the registry does not keep a view alive, and
 * cleared references are purged before each add and each dispatch. Building the singleton on the
 * first getInstance registers a FlutterJsApiBridge with ServiceLocator and initialises the
 * reporter. dispatchJsEvent forwards to FlutterEventBridge directly on the main thread and posts
 * through ThreadManager otherwise; session params live in a synchronized map.
 */
package com.alrivik.feature.flutter;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.bririlin.flutter.NewFlutterImp;
import com.bririlin.flutter.method.jsspi.FlutterJsApiAdapter;
import com.uc.base.module.service.ServiceLocator;
import com.alrivik.webcore.WpkReporterHelper;
import com.ucweb.common.util.thread.ThreadManager;

import flutter.events.FlutterEventBridge;
import routetask.FlutterRouteTask;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlutterViewRegistry {
    private CopyOnWriteArrayList<WeakReference<NewFlutterViewWrapper>> weakViewRefs = new CopyOnWriteArrayList<>();
    /** Page-session params kept by the host, by session id (a prerendered view's biz key). */
    private final Map<String, String> sessionParams = Collections.synchronizedMap(new HashMap<>());

    /**
     * Walks backwards so a removal never shifts an entry still to be visited; on a
     * CopyOnWriteArrayList each removal copies the array.
     */
    private void purgeClearedViews() {
        for (int i = this.weakViewRefs.size() - 1; i >= 0; i--) {
            WeakReference<NewFlutterViewWrapper> ref = this.weakViewRefs.get(i);
            if (ref != null && ref.get() == null) {
                this.weakViewRefs.remove(i);
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first used, and class initialisation runs
     * only once.
     */
    static class RegistryHolder {
        static FlutterViewRegistry INSTANCE = new FlutterViewRegistry((FlutterRegistryKey) null);
    }

    public static FlutterViewRegistry getInstance() {
        return RegistryHolder.INSTANCE;
    }

    FlutterViewRegistry(FlutterRegistryKey flutterRegistryKey) {
        ServiceLocator.register(FlutterJsApiAdapter.class, new FlutterJsApiBridge(this));
        WpkReporterHelper.initReporter();
    }

    public NewFlutterViewWrapper createViewWrapper(
            AppCompatActivity activity,
            String initRoute,
            NewFlutterImp.ResultCallback resultCallback,
            boolean isRelease) {
        NewFlutterViewWrapper wrapper = new NewFlutterViewWrapper(activity, initRoute, resultCallback, isRelease);

        this.purgeClearedViews();

        this.weakViewRefs.add(new WeakReference<NewFlutterViewWrapper>(wrapper));

        // The route task for the initial route is posted to ThreadManager queue 0 after the
        // wrapper is registered, not run inline.
        ThreadManager.post(0, new FlutterRouteTask(initRoute));

        return wrapper;
    }

    /**
     * Removes only the most recently added matching entry, compared by reference identity; a
     * wrapper that was never added is ignored.
     */
    public void removeViewWrapper(NewFlutterViewWrapper view) {
        for (int i = this.weakViewRefs.size() - 1; i >= 0; i--) {
            WeakReference<NewFlutterViewWrapper> ref = this.weakViewRefs.get(i);
            if (ref != null && ref.get() == view) {
                this.weakViewRefs.remove(i);
                return;
            }
        }
    }

    /**
     * Off the main thread the purge and send are posted via ThreadManager type 2 and run later;
     * the event goes to FlutterEventBridge whether or not any wrapper is registered.
     */
    public void dispatchJsEvent(String eventName, String data) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadManager.post(2, () -> {
                this.purgeClearedViews();
                FlutterEventBridge.getInstance().sendEvent(eventName, data);
            });
        } else {
            this.purgeClearedViews();
            FlutterEventBridge.getInstance().sendEvent(eventName, data);
        }
    }

    /** Keeps the params of a page session under its id; a later call for the same id replaces them. */
    public void putParam(String sessionId, String params) {
        sessionParams.put(sessionId, params);
    }

    /** Same as {@link #dispatchJsEvent}: the name the download and member callers use. */
    public void sendEvent(String eventName, String data) {
        dispatchJsEvent(eventName, data);
    }
}
