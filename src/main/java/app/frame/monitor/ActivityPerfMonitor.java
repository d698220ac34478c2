/*
 * Implements PerfTracer by hooking an activity's looper and window. configure has to come before
 * attachActivity, because attach reads both flags to decide what to build. With logMessages set,
 * attach captures the calling thread's Looper, creates a LooperPrinter and registers lifecycle
 * callbacks that turn looper message logging on when a tracked activity resumes and off when it
 * pauses. With watchViews set, it creates a FrameMonitor, wraps the window callback so touches
 * reach it, and adds a pre-draw listener that flushes it; beginSection, findRecord and addEvent
 * forward to that monitor and do nothing, or return null, without it.
 */
package app.frame.monitor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import app.frame.trace.PerfTracer;
import app.frame.trace.TraceEvent2;
import app.frame.trace.TraceRecord;

import java.util.ArrayList;
import java.util.List;

public final class ActivityPerfMonitor implements PerfTracer {

    private boolean logMessages = false;
    private boolean watchViews = false;

    /**
     * Null until the first attach; the lifecycle callbacks ignore any activity whose class is not
     * listed, and attaching the same class twice adds it twice.
     */
    private List<Class<? extends Activity>> trackedActivities = null;

    /**
     * Set only by an attach with logMessages on; each such attach replaces the looper and printer
     * used by later start and stop calls.
     */
    private Looper looper = null;
    private LooperPrinter printer = null;
    /**
     * Each attach with watchViews on replaces this field, and the inner wrappers read the field at
     * call time, so touches and pre-draw flushes from windows attached earlier also go to the
     * newest monitor.
     */
    private FrameMonitor collector = null;
    private ActivityLifecycleTracker lifecycleTracker = null;

    /**
     * Ends tracking of the metric on the monitor and returns its record; without a monitor it
     * returns null.
     */
    @Override
    public TraceRecord findRecord(String metric) {
        if (collector == null) {
            return null;
        }
        return collector.endTrack(metric);
    }

    /**
     * A null event, or a missing monitor, leaves everything unchanged.
     */
    @Override
    public void addEvent(TraceEvent2 event) {
        if (collector != null && event != null) {
            collector.setListener(event);
        }
    }

    @Override
    public void attachActivity(Activity activity) {
        // register the local class definition to track only this activity type
        if (trackedActivities == null) {
            trackedActivities = new ArrayList<>();
        }
        // Stores the exact runtime class, which isTrackedActivity compares with ==.
        trackedActivities.add(activity.getClass());

        if (logMessages) {
            looper = Looper.myLooper();
            printer = new LooperPrinter();
        }
        if (watchViews) {
            collector = new FrameMonitor();
        }

        new ScratchMap();
        if (logMessages) {
            Application app = activity.getApplication();
            if (app != null && lifecycleTracker == null) {
                // Only the first attach with logMessages on registers the lifecycle tracker; later
                // attaches reuse it, so logging starts and stops once per transition.
                lifecycleTracker = new ActivityLifecycleTracker();
                app.registerActivityLifecycleCallbacks(lifecycleTracker);
            }
        }

        if (watchViews) {
            // adapt to window dispatch calls, and a root view event listener
            Window w = activity.getWindow();
            Window.Callback callback = w.getCallback();
            // Wraps whatever callback the window has at this point, so the activity's own handling
            // still runs after the monitor sees each touch.
            w.setCallback(new WindowCallbackWrapper(callback));
            View decorView = w.getDecorView();
            View rootView = decorView.getRootView();
            if (rootView != null) {
                ViewTreeObserver observer = rootView.getViewTreeObserver();
                // Adding a listener to an observer that is no longer alive throws
                // IllegalStateException, hence the isAlive check.
                if (observer != null && observer.isAlive()) {
                    observer.addOnPreDrawListener(new PreDrawTracker());
                }
            }
        }
    }

    /**
     * Does nothing unless an attach with watchViews on created a monitor.
     */
    @Override
    public void beginSection(String className) {
        if (collector == null) {
            return;
        }
        collector.beginTrack(className);
    }

    /**
     * Changes only later behaviour: objects built by earlier attaches stay, but start and stop
     * read logMessages at call time, so turning it off makes them no-ops.
     */
    @Override
    public void configure(boolean logMessages, boolean watchViews) {
        this.logMessages = logMessages;
        this.watchViews = watchViews;
    }

    /**
     * Because the check uses == on classes, a subclass of a tracked activity is not matched.
     */
    private boolean isTrackedActivity(Activity activity) {
        if (trackedActivities != null) {
            for (Class<? extends Activity> clazz : trackedActivities) {
                if (clazz != null && clazz == activity.getClass()) {
                    return true;
                }
            }
        }
        return false;
    }

    private class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        /**
         * Resume and pause of a tracked activity bracket the logging, so messages are timed only
         * while it is in the foreground.
         */
        @Override
        public void onActivityResumed(Activity activity) {
            if (!isTrackedActivity(activity)) {
                return;
            }
            startMessageLogging ();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (!isTrackedActivity(activity)) {
                return;
            }
            stopMessageLogging ();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    private class PreDrawTracker implements ViewTreeObserver.OnPreDrawListener {

        @Override
        public boolean onPreDraw() {
            // Runs before each draw of the root view's tree, flushing whatever the monitor has
            // pending.
            if (collector != null) {
                collector.flushPending();
            }
            // Returning true lets the draw go ahead; false would cancel this draw.
            return true;
        }
    }

    private class WindowCallbackWrapper implements Window.Callback {
        /**
         * The callback the window had before wrapping; every method passes through to it.
         */
        Window.Callback delegate;

        public WindowCallbackWrapper(Window.Callback callback) {
            this.delegate = callback;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return delegate.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return delegate.dispatchKeyShortcutEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // The monitor sees the touch before the delegate runs, whether or not the delegate
            // consumes it.
            if (collector != null) {
                collector.dispatchTouch(event);
            }
            return delegate.dispatchTouchEvent(event);
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            return delegate.dispatchTrackballEvent(event);
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return delegate.dispatchGenericMotionEvent(event);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return delegate.dispatchPopulateAccessibilityEvent(event);
        }

        @Override
        public View onCreatePanelView(int featureId) {
            return delegate.onCreatePanelView(featureId);
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            return delegate.onCreatePanelMenu(featureId, menu);
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            return delegate.onPreparePanel(featureId, view, menu);
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            return delegate.onMenuOpened(featureId, menu);
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return delegate.onMenuItemSelected(featureId, item);
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
            delegate.onWindowAttributesChanged(attrs);
        }

        @Override
        public void onContentChanged() {
            delegate.onContentChanged();
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            delegate.onWindowFocusChanged(hasFocus);
        }

        @Override
        public void onAttachedToWindow() {
            delegate.onAttachedToWindow();
        }

        @Override
        public void onDetachedFromWindow() {
            delegate.onDetachedFromWindow();
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {
            delegate.onPanelClosed(featureId, menu);
        }

        @Override
        @TargetApi(23)
        public boolean onSearchRequested(SearchEvent event) {
            return delegate.onSearchRequested(event);
        }

        @Override
        public boolean onSearchRequested() {
            return delegate.onSearchRequested();
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return delegate.onWindowStartingActionMode(callback);
        }

        @Override
        @TargetApi(23)
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return delegate.onWindowStartingActionMode(callback, type);
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
            delegate.onActionModeStarted(mode);
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {
            delegate.onActionModeFinished(mode);
        }

        @Override
        @TargetApi(24)
        public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
            delegate.onProvideKeyboardShortcuts(data, menu, deviceId);
        }
    }

    /**
     * Installs the printer on the captured looper, which then calls println before and after each
     * message it dispatches.
     */
    private void startMessageLogging () {
        if (logMessages) {
            looper.setMessageLogging(printer);
        }
    }

    private void stopMessageLogging () {
        if (logMessages) {
            // Passing null removes the printer, so the looper stops reporting messages.
            looper.setMessageLogging(null);
        }
    }
}
