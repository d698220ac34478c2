package com.alrivik.ui.base.environment;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.alrivik.ui.base.environment.windowmanager.WindowStackManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import window.stack.WindowStackApi;

/**
 * The environment of the browser activity: its window manager (whose root view becomes the activity's
 * content once MainController attaches it), the tab-level stack manager on top of it, and the listeners
 * told when floating UI is hidden or shown.
 */
public class WindowEnvironment extends Environment2 {

    /** Told when the floating UI (float balls, mini players) has to hide or may show again. */
    public interface FloatUIStateListener {
        void onFloatUIStateChanged(boolean isHide);
    }

    private static volatile WeakReference<WindowEnvironment> sInstance;

    private final Activity mActivity;
    private final WindowStackManager mWindowManager;
    private final window.stack.WindowStackManager mStackManager;
    private final List<FloatUIStateListener> mFloatUIStateListeners = new CopyOnWriteArrayList<>();
    private boolean mFloatUIHidden;

    public WindowEnvironment(Activity activity) {
        mActivity = activity;
        mWindowManager = new WindowStackManager(activity);
        mStackManager = new window.stack.WindowStackManager(activity, mWindowManager);
        sInstance = new WeakReference<>(this);
    }

    /** The environment created last (the browser activity's); null before MainController made one. */
    public static WindowEnvironment getInstance() {
        WeakReference<WindowEnvironment> ref = sInstance;
        return ref != null ? ref.get() : null;
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    public WindowStackManager getWindowManager() {
        return mWindowManager;
    }

    public WindowStackApi getWindowStackManager() {
        return mStackManager;
    }

    public WindowStackApi getDeviceManager() {
        return mStackManager;
    }

    /** The window manager, by the names some callers use for it. */
    public WindowStackManager getWindowStack() {
        return mWindowManager;
    }

    public WindowStackManager getWindowIterator() {
        return mWindowManager;
    }

    /** The layer above all windows where floating views go. */
    public FrameLayout getContainer() {
        return mWindowManager.getFunctionLayer();
    }

    public void register(FloatUIStateListener listener) {
        if (listener != null && !mFloatUIStateListeners.contains(listener)) {
            mFloatUIStateListeners.add(listener);
            if (mFloatUIHidden) {
                listener.onFloatUIStateChanged(true);
            }
        }
    }

    public void unregister(FloatUIStateListener listener) {
        mFloatUIStateListeners.remove(listener);
    }
}
