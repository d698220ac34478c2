package com.alrivik.ui.base.environment.windowmanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.window.interceptor.WindowInterceptor;

/**
 * The window manager the UI talks to: the stacks of windows (tabs), the current stack's top window, push
 * / pop / show / remove, and the listeners told about window switches. WindowManagerImpl does the work;
 * the other names callers use for the same operations are kept here and delegate.
 */
public abstract class WindowManager2 implements WindowManagerInterface {

    protected final Context context;
    protected final List<WindowSwitchListener> listeners = new CopyOnWriteArrayList<>();

    public WindowManager2(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    // ---------------------------------------------------------------- stacks (WindowNavigator)

    public abstract boolean addWindowStack(AbsWindow rootWindow, boolean traceless);

    public abstract boolean insertWindowStack(AbsWindow rootWindow, int idx, boolean traceless);

    public abstract boolean removeStack(int idx);

    /** Makes the stack at index the current one. */
    public abstract void removeStackAt(int index);

    public int getStackCount() {
        return getWindowStackCount();
    }

    public WindowStack getStackAt(int index) {
        return getWindowStack(index);
    }

    public int getCurrentStackIndex() {
        return getCurrentWindowStackIndex();
    }

    public int getCurrentIndex() {
        return getCurrentWindowStackIndex();
    }

    public int getCurrentStackId() {
        return getCurrentWindowStackIndex();
    }

    public int getLastStackIndex() {
        return getWindowStackCount() - 1;
    }

    /** The index of the stack holding the window, -1 when none does. */
    public int getStackIndex(AbsWindow window) {
        for (int i = 0, n = getWindowStackCount(); i < n; i++) {
            WindowStack stack = getWindowStack(i);
            if (stack != null && stack.containsWindow(window)) {
                return i;
            }
        }
        return -1;
    }

    public void setWindowTraceless(int stackIndex, boolean traceless) {
        WindowStack stack = getWindowStack(stackIndex);
        if (stack != null) {
            stack.setTraceless(traceless);
        }
    }

    public void traverseWindowStack(int stackIndex, WindowInterceptor interceptor) {
        forEachWindow(stackIndex, interceptor);
    }

    // ---------------------------------------------------------------- windows of the current stack

    public AbsWindow getCurrentWindow() {
        return getCurrentStackTopWindow();
    }

    public AbsWindow getTopWindow() {
        return getCurrentStackTopWindow();
    }

    public AbsWindow currentWindow() {
        return getCurrentStackTopWindow();
    }

    public AbsWindow getActiveWindow() {
        return getCurrentStackTopWindow();
    }

    public AbsWindow getCurWindow() {
        return getCurrentStackTopWindow();
    }

    public AbsWindow getStackTopWindow() {
        return getCurrentStackTopWindow();
    }

    public AbsWindow getRootWindow() {
        return getCurrentRootWindow();
    }

    public AbsWindow getTopWindow(int stackIndex) {
        return getStackTopWindowAt(stackIndex);
    }

    public AbsWindow findWindow(int stackIndex) {
        return getStackTopWindowAt(stackIndex);
    }

    public int getWindowCount() {
        WindowStack stack = getWindowStack(getCurrentWindowStackIndex());
        return stack != null ? stack.getWindowCount() : 0;
    }

    public AbsWindow getWindowAt(int index) {
        WindowStack stack = getWindowStack(getCurrentWindowStackIndex());
        return stack != null ? stack.getWindow(index) : null;
    }

    /** The window under the given one in the stack that holds it; null for a root or unknown window. */
    public AbsWindow getWindowBehind(AbsWindow window) {
        int stackIndex = getStackIndex(window);
        return stackIndex >= 0 ? getPreviousWindowInStack(stackIndex, window) : null;
    }

    public AbsWindow getWindowBelow(AbsWindow window) {
        return getWindowBehind(window);
    }

    /** Same as getWindowBehind (the name the download and m3u8 presenters call for onGetViewBehind). */
    public AbsWindow wrapWindow(AbsWindow window) {
        return getWindowBehind(window);
    }

    public AbsWindow getPreviousWindow(AbsWindow window) {
        return getWindowBehind(window);
    }

    public AbsWindow getBehindWindow(AbsWindow window) {
        return getWindowBehind(window);
    }

    public View getViewBehind(AbsWindow window) {
        return getWindowBehind(window);
    }

    /** The window above the given one in its stack; null for a top or unknown window. */
    public AbsWindow getNextWindow(AbsWindow window) {
        int stackIndex = getStackIndex(window);
        WindowStack stack = stackIndex >= 0 ? getWindowStack(stackIndex) : null;
        if (stack == null) {
            return null;
        }
        int i = stack.indexOfWindow(window);
        return i >= 0 && i + 1 < stack.getWindowCount() ? stack.getWindow(i + 1) : null;
    }

    /** The view on top of everything: a visible function-layer view, else the current window. */
    public View getTopView() {
        View function = getTopVisibleFunctionView();
        return function != null ? function : getCurrentStackTopWindow();
    }

    // ---------------------------------------------------------------- window operations

    public void pushWindow(AbsWindow window, boolean animated) {
        showWindow(window, animated);
    }

    public void addWindow(AbsWindow window) {
        showWindow(window, true);
    }

    public void addWindow(AbsWindow window, boolean animated) {
        showWindow(window, animated);
    }

    public void showWindow(AbsWindow window) {
        showWindow(window, true);
    }

    public void switchToWindow(AbsWindow window) {
        showWindow(window, true);
    }

    public void switchToWindow(AbsWindow window, boolean animated) {
        showWindow(window, animated);
    }

    /** Closes the current window; {@code immediately} skips the pop animation. */
    public void exitWindow(boolean immediately) {
        popWindow(!immediately);
    }

    public void handleWindowExit(boolean immediately) {
        popWindow(!immediately);
    }

    public void dismissWindow(boolean animated) {
        popWindow(animated);
    }

    public void closeWindow(boolean animated) {
        popWindow(animated);
    }

    public boolean closeWindow(AbsWindow window, boolean animated) {
        return removeWindow(window, animated);
    }

    public void popTopWindow(boolean animated) {
        popWindow(animated);
    }

    public boolean removeWindow(AbsWindow window) {
        return removeWindow(window, true);
    }

    public void popToRootWindow(boolean animated) {
        clearStack(animated);
    }

    public void popToRoot(boolean animated) {
        clearStack(animated);
    }

    public void removeAllWindows(boolean animated) {
        clearStack(animated);
    }

    // ---------------------------------------------------------------- layers

    public void attachActivity(Activity activity) {
        attachToActivity(activity);
    }

    public FrameLayout getFloatLayer() {
        return getFunctionLayer();
    }

    public void setWallpaperDrawable(Drawable drawable) {
        setWallpaper(drawable);
    }

    // ---------------------------------------------------------------- listeners

    public void addWindowSwitchListener(WindowSwitchListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addSwitchListener(WindowSwitchListener listener) {
        addWindowSwitchListener(listener);
    }

    public void addWindowListener(WindowSwitchListener listener) {
        addWindowSwitchListener(listener);
    }

    public void addListener(WindowSwitchListener listener) {
        addWindowSwitchListener(listener);
    }

    public void removeWindowSwitchListener(WindowSwitchListener listener) {
        listeners.remove(listener);
    }

    /** Window callbacks registered by controllers that want to hear about the windows they open. */
    protected final List<WindowCallbacks> registeredCallbacks = new CopyOnWriteArrayList<>();

    public void registerCallbacks(WindowCallbacks callbacks) {
        if (callbacks != null && !registeredCallbacks.contains(callbacks)) {
            registeredCallbacks.add(callbacks);
        }
    }

    public void unregisterCallbacks(WindowCallbacks callbacks) {
        registeredCallbacks.remove(callbacks);
    }

    // ---------------------------------------------------------------- more names callers use

    public WindowStack getStack(int index) {
        return getWindowStack(index);
    }

    public void pushWindowAt(int stackIndex, AbsWindow window, boolean animated) {
        pushWindowToStack(stackIndex, window, animated);
    }

    public void insertWindowAt(int stackIndex, int index, AbsWindow window, boolean animated) {
        insertWindow(stackIndex, index, window, animated);
    }

    /** Number of normal (not traceless) stacks, i.e. the index where traceless stacks begin. */
    public int getFirstStackIndex() {
        return getCommonWindowStackCount();
    }

    /** Number of normal (not traceless) stacks. */
    public int getNormalWindowStackCount() {
        return getCommonWindowStackCount();
    }

    public AbsWindow getFirstWindow() {
        return getCurrentRootWindow();
    }

    public AbsWindow getPreWindow(AbsWindow window) {
        return getWindowBehind(window);
    }

    public View getBehindView(AbsWindow window) {
        return getWindowBehind(window);
    }

    /** The top window of the stack at index. */
    public View getViewAt(int stackIndex) {
        return getStackTopWindowAt(stackIndex);
    }

    public View getWindowView(int stackIndex) {
        return getStackTopWindowAt(stackIndex);
    }

    public boolean hasWindow(AbsWindow window) {
        return getStackIndex(window) >= 0;
    }

    /** The window with this id (AbsWindow.getID) in any stack, null when none has it. */
    public AbsWindow getWindow(int windowId) {
        for (int i = 0, n = getWindowStackCount(); i < n; i++) {
            WindowStack stack = getWindowStack(i);
            if (stack == null) {
                continue;
            }
            for (int j = 0, m = stack.getWindowCount(); j < m; j++) {
                AbsWindow w = stack.getWindow(j);
                if (w != null && w.getID() == windowId) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Removes from the current stack every window added under this group tag (addWindowWithTag), top first; the
     * stack's root stays.
     */
    public void popWindowGroup(String group) {
        WindowStack stack = getWindowStack(getCurrentWindowStackIndex());
        if (stack == null || group == null || group.isEmpty()) {
            return;
        }
        for (int i = stack.getWindowCount() - 1; i > 0; i--) {
            AbsWindow window = stack.getWindow(i);
            if (window != null && group.equals(stack.getWindowTag(window))) {
                removeWindow(window, false);
            }
        }
    }

    public void removeWindowGroup(String group) {
        popWindowGroup(group);
    }

    /** Pops the windows above the given one in the current stack, so it is on top. */
    public void popToWindow(AbsWindow window, boolean animated) {
        WindowStack stack = getWindowStack(getCurrentWindowStackIndex());
        if (stack == null || !stack.containsWindow(window)) {
            return;
        }
        int target = stack.indexOfWindow(window);
        while (stack.getWindowCount() - 1 > target + 1) {
            stack.removeWindow(stack.getWindow(stack.getWindowCount() - 2), false);
        }
        if (stack.getStackTopWindow() != window) {
            popWindow(animated);
        }
    }

    public void bringWindowToTop(AbsWindow window, boolean animated) {
        showWindow(window, animated);
    }

    public boolean removeWindowFromStack(AbsWindow window) {
        return removeWindow(window, false);
    }

    public boolean hideCurrentWindow(boolean animated) {
        return hideWindow(getCurrentStackTopWindow(), animated);
    }

    /** Floating views above all windows. */
    public void addView(View view) {
        addFunctionView(view);
    }

    public void removeView(View view) {
        removeFunctionView(view);
    }

    public void addOverlayView(View view) {
        addFunctionView(view);
    }

    public void removeOverlayView(View view) {
        removeFunctionView(view);
    }

    public void addFloatView(View view) {
        addFunctionView(view);
    }

    public void removeFloatView(View view) {
        removeFunctionView(view);
    }

    public void addLayer(View view) {
        addFunctionView(view);
    }

    public void removeLayer(View view) {
        removeFunctionView(view);
    }

    /** The layer under all stacks where windows are prepared before they are shown. */
    public FrameLayout getRootContainer() {
        return getHiddenLayer();
    }

    /** After the display mode changed: the current window lays out again, and is redrawn when asked. */
    public void updateDisplay(boolean redraw) {
        AbsWindow window = getCurrentWindow();
        if (window != null) {
            window.requestLayout();
            if (redraw) {
                window.invalidate();
            }
        }
    }

    public FrameLayout getVisibleLayer() {
        return getHiddenLayer();
    }

    /** The root (first) window of the stack at index; walk up with getNextWindow. */
    public AbsWindow getFirstWindow(int stackIndex) {
        return getRootWindowAt(stackIndex);
    }

    /** The last stack, where incognito (traceless) windows go. */
    public int getTopStackIndex() {
        return getLastStackIndex();
    }

    public AbsWindow getBelowWindow(AbsWindow window) {
        return getWindowBehind(window);
    }

    public AbsWindow getPrevWindow(AbsWindow window) {
        return getWindowBehind(window);
    }

    public boolean contains(AbsWindow window) {
        return hasWindow(window);
    }

    /** Closes the given window; {@code immediately} skips the animation, as in exitWindow(boolean). */
    public boolean exitWindow(AbsWindow window, boolean immediately) {
        return removeWindow(window, !immediately);
    }

    public void closeCurrentWindow(boolean animated) {
        popWindow(animated);
    }

    public void registerWindowSwitchListener(WindowSwitchListener listener) {
        addWindowSwitchListener(listener);
    }

    public void addLayerView(View view) {
        addFunctionView(view);
    }

    public void removeLayerView(View view) {
        removeFunctionView(view);
    }

    public void attachView(View view) {
        addFunctionView(view);
    }

    public void detachView(View view) {
        removeFunctionView(view);
    }

    /** The window whose view tree holds the view (the view itself when it is a window), null if none. */
    public AbsWindow findWindowForView(View view) {
        View v = view;
        while (v != null) {
            if (v instanceof AbsWindow) {
                return (AbsWindow) v;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return null;
    }

    /** Removes the current top window. */
    public void removeWindow(boolean animated) {
        popWindow(animated);
    }

    public void exitWindows(boolean immediately) {
        exitWindow(immediately);
    }

    /** The visible view on the function layer that covers the windows, null when none does. */
    public View getOverlayWindow() {
        return getTopVisibleFunctionView();
    }

    public View getTopOverlay() {
        return getTopVisibleFunctionView();
    }

    /** Shows or hides the function (float) layer that lies over the windows. */
    public void setLayerVisible(boolean visible) {
        getFunctionLayer().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Lets the current window be switched away by the swipe-back gesture or not; the setting lives with that
     * window (QuavoVexController turns it off on the cast page until that page is popped).
     */
    public void setSwitchEnabled(boolean enabled) {
        AbsWindow window = getCurrentWindow();
        if (window != null) {
            window.setEnableSwipeGesture(enabled);
        }
    }

    /** The root window of the current stack (the home page). */
    public View getRootView() {
        return getCurrentRootWindow();
    }
}
