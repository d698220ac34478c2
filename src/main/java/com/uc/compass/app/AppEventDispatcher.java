package com.uc.compass.app;

import com.uc.compass.export.app.AppEventRegistry;
import com.uc.compass.export.app.IManifestData;
import com.uc.compass.export.view.ICompassWebView;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one app event registry: keeps the added listeners and tells each of them, in the order added, of every
 * app lifetime stage that the container and pages report.
 */
public class AppEventDispatcher implements AppEventRegistry {
    private static final AppEventDispatcher INSTANCE = new AppEventDispatcher();

    private final CopyOnWriteArrayList<AppEventListener> mListeners = new CopyOnWriteArrayList<>();

    public static AppEventDispatcher instance() {
        return INSTANCE;
    }

    @Override
    public void addListener(AppEventListener listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    public void notifyBeforeAppStart(IManifestData data, String url) {
        for (AppEventListener listener : mListeners) {
            listener.beforeAppStart(data, url);
        }
    }

    public void notifyOnAppStart(IManifestData data, String url) {
        for (AppEventListener listener : mListeners) {
            listener.onAppStart(data, url);
        }
    }

    public void notifyBeforeLoadUrl(IManifestData data, String url, ICompassWebView view) {
        for (AppEventListener listener : mListeners) {
            listener.beforeLoadUrl(data, url, view);
        }
    }

    public void notifyOnPageFinished(IManifestData data, String url, ICompassWebView view) {
        for (AppEventListener listener : mListeners) {
            listener.onPageFinished(data, url, view);
        }
    }
}
