/*
 * Gives a home page view its own lifecycle, separate from the window that hosts it. The host
 * drives it directly through the PausableWindow callbacks, and each feeds the matching event into
 * a private LifecycleRegistry that getLifecycle() exposes. A second path observes the parent
 * lifecycle: it forwards pause, stop and destroy only to a page that is resumed or already
 * pending, then replays resume when the parent resumes. A page that was not resumed when the
 * parent paused is therefore left alone by both the pause and the later resume.
 */
package com.meltabex.homepage.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.alrivik.ui.widget.PausableWindow;

import java.util.Locale;

public abstract class SKUILifecycleAdapterView extends FrameLayout implements PausableWindow, LifecycleOwner {

    protected final HomePageModel pageInfo;
    private final LifecycleRegistry lifecycleRegistry;
    /**
     * True once a parent pause, stop or destroy has been forwarded. It makes the parent's next
     * onResume resume this page, and that resume clears it, as do the page's own onResume and
     * clearEventPending().
     */
    private boolean eventPending;

    public SKUILifecycleAdapterView(@NonNull Context context,
                                    @NonNull HomePageModel pageInfo,
                                    @NonNull Lifecycle parentLifecycle) {
        super(context);
        this.pageInfo = pageInfo;
        // The registry must exist before the parent observer is added, because addObserver replays
        // the parent's events up to its current state at once, and those callbacks use this field.
        this.lifecycleRegistry = new LifecycleRegistry(this);
        // Forwards window events to this page only while it is resumed or still has an event pending
        parentLifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                // Example: the page is RESUMED and the parent pauses, so the flag is set and the
                // page goes to STARTED. When the parent resumes, ON_RESUME brings the page back to
                // RESUMED.
                if (eventPending) {
                    String.format(Locale.CHINA, "home page [%s] recovery resume state ", pageInfo.getPageType());
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                }
                // Reset after the replay, so only the first parent resume after a forwarded event
                // resumes this page.
                eventPending = false;
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                handleWindowEvent(Lifecycle.Event.ON_PAUSE);
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                handleWindowEvent(Lifecycle.Event.ON_DESTROY);
            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                handleWindowEvent(Lifecycle.Event.ON_STOP);
            }

            private void handleWindowEvent(Lifecycle.Event event) {
                // Without the flag, the page would stop after ON_PAUSE: the registry is then
                // STARTED, not RESUMED, so the parent's later ON_STOP and ON_DESTROY would be
                // dropped.
                if (lifecycleRegistry.getCurrentState() == Lifecycle.State.RESUMED || eventPending) {
                    eventPending = true;
                    String.format(Locale.CHINA, "home page [%s] receive window event [%s] when %s", pageInfo.getPageType(), event, lifecycleRegistry.getCurrentState());
                    lifecycleRegistry.handleLifecycleEvent(event);
                }
            }
        });
        lifecycleRegistry.addObserver(new LogLifecycleObserver());
    }

    /**
     * Cancels the pending replay. The parent's next onResume then leaves the page in the state the
     * forwarded events left it.
     */
    public void clearEventPending() {
        eventPending = false;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @CallSuper
    @Override
    public void onCreate() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @CallSuper
    @Override
    public void onResume() {
        // A direct resume makes the pending replay unnecessary, so the flag is dropped before
        // ON_RESUME is dispatched.
        eventPending = false;
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @CallSuper
    @Override
    public void onPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @CallSuper
    @Override
    public void onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        // After this event the registry is DESTROYED, whether it was reached through the host or
        // through a forwarded parent destroy.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @CallSuper
    @Override
    public void onStart() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    private class LogLifecycleObserver implements DefaultLifecycleObserver {
        @Override
        public void onCreate(@NonNull LifecycleOwner owner) {
            String.format(Locale.CHINA, "home page [%s] change state to [%s] by event [%s]", pageInfo.getPageType(), lifecycleRegistry.getCurrentState(), "create");
        }

        @Override
        public void onStart(@NonNull LifecycleOwner owner) {
            String.format(Locale.CHINA, "home page [%s] change state to [%s] by event [%s]", pageInfo.getPageType(), lifecycleRegistry.getCurrentState(), "start");
        }

        @Override
        public void onResume(@NonNull LifecycleOwner owner) {
            String.format(Locale.CHINA, "home page [%s] change state to [%s] by event [%s]", pageInfo.getPageType(), lifecycleRegistry.getCurrentState(), "resume");
        }

        @Override
        public void onPause(@NonNull LifecycleOwner owner) {
            String.format(Locale.CHINA, "home page [%s] change state to [%s] by event [%s]", pageInfo.getPageType(), lifecycleRegistry.getCurrentState(), "pause");
        }

        @Override
        public void onStop(@NonNull LifecycleOwner owner) {
            String.format(Locale.CHINA, "home page [%s] change state to [%s] by event [%s]", pageInfo.getPageType(), lifecycleRegistry.getCurrentState(), "stop");
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            String.format(Locale.CHINA, "home page [%s] change state to [%s] by event [%s]", pageInfo.getPageType(), lifecycleRegistry.getCurrentState(), "destroy");
        }
    }
}
