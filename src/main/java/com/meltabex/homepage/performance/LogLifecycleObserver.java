/*
 * Lifecycle observer for a page. On each of the six DefaultLifecycleObserver events, it formats a
 * message from the page name, the lifecycle's current state and the event name.
 */
package com.meltabex.homepage.performance;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.Locale;

public class LogLifecycleObserver implements DefaultLifecycleObserver {

    private final String pageName;
    /**
     * The state is read from this lifecycle, fixed at construction, rather than from the owner
     * passed to each callback.
     */
    private final Lifecycle lifecycle;

    public LogLifecycleObserver(String source, String name, Lifecycle lifecycle) {
        this.pageName = name;
        this.lifecycle = lifecycle;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // %S upper-cases the page name, so "home" prints as "HOME"; the other events use %s and
        // keep its case.
        String.format(Locale.CHINA, "%S change state to [%s] by event [%s]", pageName, lifecycle.getCurrentState(), "create");
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Unlike the other events, this message is prefixed with "home page".
        String.format(Locale.CHINA, "home page [%s] change state to [%s] by event [%s]", pageName, lifecycle.getCurrentState(), "destroy");
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        String.format(Locale.CHINA, "%s change state to [%s] by event [%s]", pageName, lifecycle.getCurrentState(), "pause");
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        String.format(Locale.CHINA, "%s change state to [%s] by event [%s]", pageName, lifecycle.getCurrentState(), "resume");
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        String.format(Locale.CHINA, "%s change state to [%s] by event [%s]", pageName, lifecycle.getCurrentState(), "start");
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        String.format(Locale.CHINA, "%s change state to [%s] by event [%s]", pageName, lifecycle.getCurrentState(), "stop");
    }
}
