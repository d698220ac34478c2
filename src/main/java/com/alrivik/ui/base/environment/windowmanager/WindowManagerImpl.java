/*
 * Manages several window stacks held by one WindowEnvironment view, which the constructor creates
 * and attachToActivity installs as the activity's content view. Most window operations act on the
 * environment's current stack and do nothing, or return false or null, when there is none. The
 * index-based methods look a stack up by position and return early when none exists there. Before
 * a window is inserted, pushed to a stack, switched to or tagged, dismissWindowFromStacks detaches
 * it from whichever stack holds it, and the negated result is passed to the stack call. Most
 * window-moving methods check for the main thread and are synchronized on this instance.
 */
package com.alrivik.ui.base.environment.windowmanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import app.context2.Logger2;
import app.window.interceptor.WindowInterceptor;

public class WindowManagerImpl extends WindowManager2 implements WindowManagerInterface, WindowLayerProvider {
    
    /**
     * Root view holding the window stacks plus the function, hidden and wallpaper layers; nearly
     * every method here delegates to it.
     */
    private WindowEnvironment environment;

    public WindowManagerImpl(Context context) {
        super(context);
        
        environment = new WindowEnvironment(context);
        environment.setFocusable(true);
        // Switches inside the environment are reported to this manager, the same listener given to
        // each stack created by addWindowStack and insertWindowStack.
        environment.setSwitchListener(this);
    }

    private void checkUiThread() {
        // Compares the current thread with the main looper's thread and hands the result to
        // Logger2.check along with the expected value true.
        boolean isUiThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        Logger2.check(isUiThread, true, "Should call on UI thread!");
    }

    /**
     * Detaches the window from the stack that holds it, looking at the given stack first.
     * Returns true if the window was found and detached.
     */
    private boolean dismissWindowFromStacks(WindowStack windowStack, AbsWindow absWindow) {
        if (absWindow == null) {
            return false;
        }

        // A window with no parent cannot be a child of any stack, so no stack is scanned and false
        // is returned.
        ViewParent currentParent = absWindow.getParent();
        if (currentParent == null) {
            return false;
        }

        boolean windowInCurrentStack = false;

        // The given stack is searched first, comparing its direct children by identity; a null
        // stack goes straight to the scan over all stacks.
        if (windowStack != null) {
            for (int i = 0, j = windowStack.getChildCount(); i < j; i++) {
                AbsWindow childAt = (AbsWindow) windowStack.getChildAt(i);
                if (childAt == absWindow) {
                    windowInCurrentStack = true;
                    break;
                }
            }
        }

        if (windowInCurrentStack) {
            windowStack.detachWindow(absWindow, true);
            return true;
        }

        // Otherwise the other stacks are scanned in order, skipping the one already searched, and
        // the window is detached from the first stack that holds it.
        for (int i = 0, j = environment.getWindowStackCount(); i < j; i++) {
            WindowStack anotherWindowStack = environment.getWindowStack(i);
            if (anotherWindowStack == windowStack) {
                //skip it
                continue;
            }
            
            for (int m = 0, n = anotherWindowStack.getChildCount(); m < n; m++) {
                AbsWindow childAt = (AbsWindow) anotherWindowStack.getChildAt(m);
                if (absWindow == childAt) {
                    anotherWindowStack.detachWindow(absWindow, true);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public int getWindowStackCount() {
        return environment.getWindowStackCount();
    }

    @Override
    public synchronized void pushWindow(AbsWindow targetWindow) {
        checkUiThread();
        
        // With no current stack the push is dropped without any signal to the caller.
        if (environment.getCurrentWindowStack() != null) {
            environment.getCurrentWindowStack().pushWindow(targetWindow);
        }
    }

    @Override
    public synchronized void popWindow(boolean animated) {
        checkUiThread();

        if (environment.getCurrentWindowStack() != null) {
            environment.getCurrentWindowStack().popWindow(animated, false);
        }
    }

    @Override
    public synchronized boolean removeWindow(AbsWindow targetWindow, boolean animated) {
        checkUiThread();
        
        if (environment.getCurrentWindowStack() != null) {
            return environment.getCurrentWindowStack().removeWindow(targetWindow, animated);
        }

        return false;
    }

    @Override
    public synchronized void clearStack(boolean animated) {
        checkUiThread();
        
        if (environment.getCurrentWindowStack() != null) {
            environment.getCurrentWindowStack().clearStack(animated, false);
        }
    }

    @Override
    public synchronized void insertWindow(int stackIdx, int index, AbsWindow targetWindow, boolean animated) {
        checkUiThread();
        
        WindowStack windowStack = environment.getWindowStack(stackIdx);
        if (windowStack == null) {
            return;
        }

        // An index equal to the window count is accepted, which places the window after the last
        // one: with 3 windows, index 3 passes and index 4 returns without doing anything.
        if (windowStack.getWindowCount() < index) {
            return;
        }

        // The window is first detached from any stack holding it, this one included, so it is not
        // still attached elsewhere when it is placed at index.
        boolean dismissed = dismissWindowFromStacks(windowStack, targetWindow);
        windowStack.insertWindow(targetWindow, index, animated, !dismissed, true);
    }

    @Override
    public synchronized void pushWindowToStack(int stackIdx, AbsWindow targetWindow, boolean animated) {
        checkUiThread();
        
        WindowStack windowStack = environment.getWindowStack(stackIdx);
        if (windowStack == null) {
            return;
        }

        boolean dismissed = dismissWindowFromStacks(windowStack, targetWindow);
        // Same detach-then-place order as insertWindow, but the window goes through the stack's
        // switchWindow with interceptor switching turned off.
        windowStack.switchWindow(targetWindow, animated, !dismissed, true, false);
    }

    @Override
    public synchronized void showWindow(AbsWindow targetWindow, boolean animated) {
        // Takes the same path as switchWindow, with allowInterceptorSwitch set to false.
        switchWindow(targetWindow, animated, false);
    }

    @Override
    public synchronized void addWindowWithTag(AbsWindow targetWindow, boolean animated, String tag) {
        checkUiThread();
        
        if (environment.getCurrentWindowStack() != null) {
            boolean dismissed = dismissWindowFromStacks(environment.getCurrentWindowStack(), targetWindow);
            environment.getCurrentWindowStack().addWindowWithTag(targetWindow, animated, !dismissed, true, tag);
        }
    }

    @Override
    public synchronized boolean hideWindow(AbsWindow targetWindow, boolean animated) {
        checkUiThread();

        // An animated hide only touches the current stack, while a non-animated hide tries every
        // stack in the environment.
        if (animated) {
            WindowStack windowStack = environment.getCurrentWindowStack();
            if (windowStack != null) {
                return windowStack.detachWindow(targetWindow, false);
            }
            return false;            
        }
        else {
            boolean oneChildDetached = false;

            for (int j = 0; j < environment.getWindowStackCount(); j++) {
                WindowStack windowStack = environment.getWindowStack(j);
                if (windowStack != null) {
                    // The |= operator still calls detachWindow on every stack after one succeeds,
                    // where || would stop at the first success; the result is true if any stack
                    // detached the window.
                    oneChildDetached |= windowStack.detachWindow(targetWindow, false);
                }
            }

            return oneChildDetached;
        }
    }

    @Override
    public void popWindowsToTag(String tag) {
        checkUiThread();
        
        // Only the current stack is searched for the tag.
        WindowStack currentWindowStack = environment.getCurrentWindowStack();
        if (currentWindowStack != null) {
            currentWindowStack.popWindowsToTag(tag);
        }
    }

    @Override
    public void setWallpaper(Drawable drawable) {
        environment.setWallpaper(drawable);
    }

    @Override
    public void attachToActivity(Activity activity) {
        activity.setContentView(environment);
    }

    @Override
    public void removeStackAt(int index) {
        environment.switchWindowStack(index);
    }

    @Override
    public void forEachWindow(int stackIdx, WindowInterceptor interceptor) {
        WindowStack windowStack = environment.getWindowStack(stackIdx);
        if (windowStack == null) {
            return;
        }

        int windowCount = windowStack.getWindowCount();        
        // The traceless flag read from this stack is also passed for the hidden-layer windows
        // below.
        boolean traceless = windowStack.isTraceless();
        for (int i = 0; i < windowCount; i++) {
            AbsWindow window = windowStack.getWindow(i);
            if (window != null && interceptor != null) {
                interceptor.interceptBack(window);
                interceptor.interceptSwitch(window, traceless);   
            }
        }

        // Windows in the hidden layer are visited after the stack's windows whichever stack index
        // was given; non-window children are skipped.
        int hideCount = getHiddenLayer().getChildCount();
        for(int i = 0; i < hideCount; i++){
            View hideWindow = getHiddenLayer().getChildAt(i);
            if (hideWindow instanceof AbsWindow && interceptor != null) {
                interceptor.interceptBack((AbsWindow) hideWindow);
                interceptor.interceptSwitch((AbsWindow) hideWindow, traceless);   
            }
        }
    }

    public void notifyWindowSwitch(SwitchType type, AbsWindow dst, AbsWindow src, boolean animate) {
        // Each listener receives src as the previous window and dst as the current one, which is
        // the reverse of this method's own parameter order; null entries are skipped.
        for (int i = 0; i < listeners.size(); i++) {
            WindowSwitchListener listener = listeners.get(i);
            if (listener != null) {
                listener.onWindowSwitch(type, src, dst, animate);
            }
        }        
    }

    public synchronized void switchWindow(AbsWindow targetWindow, boolean animated, boolean allowInterceptorSwitch) {
        checkUiThread();
        
        if (environment.getCurrentWindowStack() != null) {
            // The target window is detached from whichever stack holds it before the current stack
            // switches to it.
            boolean dismissed = dismissWindowFromStacks(environment.getCurrentWindowStack(), targetWindow);
            environment.getCurrentWindowStack().switchWindow(targetWindow, animated, !dismissed, true, allowInterceptorSwitch);
        }
    }

    @Override
    public void addFunctionView(View view) {
        FrameLayout.LayoutParams defaultParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The view's own FrameLayout params are kept; any other params, or none, are replaced by
        // MATCH_PARENT in both directions.
        FrameLayout.LayoutParams params = view.getLayoutParams() instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) view.getLayoutParams() : defaultParams;
        // Index -1 appends the view as the last child, so the latest function view is drawn above
        // earlier ones.
        environment.getFunctionLayer().addView(view, -1, params);
    }

    @Override
    public void addWallpaperView(View view) {
        FrameLayout.LayoutParams defaultParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams params = view.getLayoutParams() instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) view.getLayoutParams() : defaultParams;
        environment.getWallpaperLayer().addView(view, params);
    }

    @Override
    public boolean containsWindow(AbsWindow targetWindow) {
        // Only the current stack is checked; a window in another stack gives false.
        if (environment.getCurrentWindowStack() != null) {
            return environment.getCurrentWindowStack().containsWindow(targetWindow);
        }

        return false;
    }

    @Override
    public boolean addWindowStack(AbsWindow rootWindow, boolean traceless) {
        WindowStack windowStack = new WindowStack(context, rootWindow);
        windowStack.setSwitchListener(this);
        windowStack.setTraceless(traceless);
        
        // The new stack is appended: with 2 stacks it is added at index 2, and the flag passed is
        // always true.
        environment.addWindowStack(windowStack, getWindowStackCount(), true);
        return true;
    }

    @Override
    public boolean insertWindowStack(AbsWindow rootWindow, int idx, boolean traceless) {
        WindowStack windowStack = new WindowStack(context, rootWindow);
        windowStack.setTraceless(traceless);
        windowStack.setSwitchListener(this);
        
        // The true flag is passed only when there is no current stack yet; otherwise the stack is
        // inserted with false.
        if (environment.getCurrentWindowStack() == null) {
            environment.addWindowStack(windowStack, idx, true);
        }
        else {
            environment.addWindowStack(windowStack, idx, false);
        }            
        return true;
    }

    @Override
    public synchronized boolean removeStack(int idx) {
        return environment.removeWindowStackAt(idx);
    }

    @Override
    public void removeFunctionView(View view) {
        environment.getFunctionLayer().removeView(view);
    }

    @Override
    public void removeWallpaperView(View view) {
        environment.getWallpaperLayer().removeView(view);
    }

    @Override
    public int getCommonWindowStackCount() {
        return environment.getCommonWindowStackCount();
    }

    @Override
    public AbsWindow getCurrentRootWindow() {
        if (environment.getCurrentWindowStack() == null) {
            return null;
        }
        return environment.getCurrentWindowStack().getRootWindow();
    }
    
    @Override
    public AbsWindow getCurrentStackTopWindow()
    {
        if (environment.getCurrentWindowStack() == null) {
            return null;
        }
        return environment.getCurrentWindowStack().getStackTopWindow();
    }

    @Override
    public int getCurrentWindowStackIndex() {
        return environment.getCurrentWindowStackIndex();
    }

    @Override
    public FrameLayout getFunctionLayer() {
        return environment.getFunctionLayer();
    }

    @Override
    public FrameLayout getHiddenLayer() {
        return environment.getHiddenLayer();
    }

    @Override
    public AbsWindow getRootWindowAt(int idx) {
        if (environment.getWindowStack(idx) == null)
            return null;
        return environment.getWindowStack(idx).getRootWindow();
    }

    @Override
    public int indexOfWindow(AbsWindow window) {
        // Only root windows are compared, by identity: if the window is the root of stack 1 the
        // result is 1, and a window deeper in a stack gives -1.
        for (int i = 0, j = getWindowStackCount(); i < j; i++) {
            if (getRootWindowAt(i) == window) {
                return i;
            }
        }
        
        return -1;
    }

    @Override
    public View getTopFunctionView() {
        return environment.getTopFunctionView();
    }

    @Override
    public View getTopVisibleFunctionView() {
        return environment.getTopVisibleFunctionView();
    }

    @Override
    public AbsWindow getStackTopWindowAt(int idx)
    {
        if (environment.getWindowStack(idx) == null)
            return null;
        return environment.getWindowStack(idx).getStackTopWindow();
    }

    @Override
    public int getTracelessWindowStackCount() {
        return environment.getTracelessWindowStackCount();
    }

    @Override
    public Drawable getWallpaperDrawable() {
        return environment.getWallpaperDrawable();
    }

    @Override
    public View getWallpaperView() {
        return environment.getWallpaperView();
    }

    @Override
    public AbsWindow getPreviousWindowInStack(int stackIdx, AbsWindow topWindow) {
        WindowStack windowStack = getWindowStack(stackIdx);
        if (windowStack == null) {
            return null;
        }

        int windowCount = windowStack.getWindowCount();
        // The loop stops above index 0, so the bottom window has no predecessor: with windows [A,
        // B, C], topWindow C matches at i = 2 and B is returned, while A or a window not in the
        // stack gives null.
        for(int i = windowCount - 1; i > 0; i--){
            if(windowStack.getWindow(i) == topWindow){
                return windowStack.getWindow(i - 1);
            }
        }        

        return null;
    }

    @Override
    public AbsWindow getPreviousWindowInCurrentStack(AbsWindow topWindow) {
        WindowStack currentWindowStack = environment.getCurrentWindowStack();
        if (currentWindowStack == null) {
            return null;
        }

        currentWindowStack = environment.getCurrentWindowStack();
        int windowCount = currentWindowStack.getWindowCount();
        // Same search as getPreviousWindowInStack, applied to the current stack.
        for(int i = windowCount - 1; i > 0; i--){
            if(currentWindowStack.getWindow(i) == topWindow){
                return currentWindowStack.getWindow(i - 1);
            }
        }        

        return null;
    }

    @Override
    public WindowStack getWindowStack(int idx) {
        return environment.getWindowStack(idx);
    }

}
