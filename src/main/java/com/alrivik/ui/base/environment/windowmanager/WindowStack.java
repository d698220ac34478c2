package com.alrivik.ui.base.environment.windowmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * One stack of windows (a tab): a full-size layer whose children are its AbsWindows, the root at index 0
 * and the top one last. Push/pop deliver AbsWindow.STATE_* changes to the windows, run their push/pop
 * animations, keep only the top (and what shows through a transparent top) visible and tell the switch
 * listener (the window manager) which window replaced which.
 */
public class WindowStack extends FrameLayout {

    private WindowLayerProvider mSwitchListener;
    private boolean mTraceless;
    private final WeakHashMap<AbsWindow, String> mTags = new WeakHashMap<>();
    private final List<AbsWindow> mPopping = new ArrayList<>();

    public WindowStack(Context context, AbsWindow rootWindow) {
        super(context);
        if (rootWindow != null) {
            attach(rootWindow, 0);
            rootWindow.onWindowStateChange(AbsWindow.STATE_ON_ATTACH);
        }
    }

    public void setSwitchListener(WindowLayerProvider listener) {
        mSwitchListener = listener;
    }

    public void setTraceless(boolean traceless) {
        mTraceless = traceless;
    }

    public boolean isTraceless() {
        return mTraceless;
    }

    // ---------------------------------------------------------------- queries

    public int getWindowCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsWindow) {
                count++;
            }
        }
        return count;
    }

    public AbsWindow getWindow(int index) {
        int n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsWindow) {
                if (n == index) {
                    return (AbsWindow) child;
                }
                n++;
            }
        }
        return null;
    }

    public AbsWindow getWindowAt(int index) {
        return getWindow(index);
    }

    public AbsWindow getRootWindow() {
        return getWindow(0);
    }

    public AbsWindow getStackTopWindow() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof AbsWindow) {
                return (AbsWindow) child;
            }
        }
        return null;
    }

    public boolean containsWindow(AbsWindow window) {
        return window != null && window.getParent() == this;
    }

    /**
     * Marks a window of this stack as one that is brought up again when it is shown (single top) rather
     * than left where it is; see switchWindow.
     */
    public void setWindowStacked(AbsWindow window, boolean stacked) {
        if (window != null) {
            window.setSingleTop(stacked);
        }
    }

    public int indexOfWindow(AbsWindow window) {
        for (int i = 0, n = getWindowCount(); i < n; i++) {
            if (getWindow(i) == window) {
                return i;
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- push

    public void pushWindow(AbsWindow window) {
        switchWindow(window, true, true, true, false);
    }

    /**
     * Puts the window on top. {@code isNew}: the window was in no stack before (it gets ON_ATTACH);
     * {@code notify}: tell the switch listener; {@code allowInterceptorSwitch}: a single-top window already
     * in this stack is brought up instead of added twice.
     */
    public void switchWindow(AbsWindow window, boolean animated, boolean isNew, boolean notify,
                             boolean allowInterceptorSwitch) {
        if (window == null) {
            return;
        }
        AbsWindow previous = getStackTopWindow();
        if (previous == window) {
            return;
        }
        if (containsWindow(window)) {
            if (!allowInterceptorSwitch && !window.isSingleTop()) {
                return;
            }
            removeView(window);
        }
        window.onWindowStateChange(AbsWindow.STATE_BEFORE_PUSH_IN);
        attach(window, getChildCount());
        if (isNew) {
            window.onWindowStateChange(AbsWindow.STATE_ON_ATTACH);
        }
        final AbsWindow below = previous;
        runAnimated(window, animated ? window.getPushAnimation() : null, () -> {
            window.onWindowStateChange(AbsWindow.STATE_AFTER_PUSH_IN);
            if (below != null && indexOfChild(below) >= 0 && indexOfChild(below) < indexOfChild(window)) {
                if (!window.isTransparent()) {
                    below.setVisibility(View.INVISIBLE);
                }
                below.onWindowStateChange(AbsWindow.STATE_ON_HIDE);
            }
        });
        if (below != null && animated && below.getUnderPushAnimation() != null) {
            below.startAnimation(below.getUnderPushAnimation());
        }
        if (notify && mSwitchListener != null) {
            mSwitchListener.notifyWindowSwitch(SwitchType.Push, window, previous, animated);
        }
    }

    public void insertWindow(AbsWindow window, int index, boolean animated, boolean isNew, boolean notify) {
        if (window == null) {
            return;
        }
        if (index >= getWindowCount()) {
            switchWindow(window, animated, isNew, notify, true);
            return;
        }
        int viewIndex = Math.max(0, indexOfChild(getWindow(Math.max(0, index))));
        attach(window, viewIndex);
        window.setVisibility(View.INVISIBLE);
        if (isNew) {
            window.onWindowStateChange(AbsWindow.STATE_ON_ATTACH);
        }
    }

    public void addWindowWithTag(AbsWindow window, boolean animated, boolean isNew, boolean notify, String tag) {
        if (window != null && tag != null) {
            mTags.put(window, tag);
        }
        switchWindow(window, animated, isNew, notify, true);
    }

    // ---------------------------------------------------------------- pop

    /** Pops the top window (never the root). {@code silent}: the switch listener is not told. */
    public void popWindow(boolean animated, boolean silent) {
        List<AbsWindow> live = new ArrayList<>();
        for (int i = 0; i < getWindowCount(); i++) {
            if (!mPopping.contains(getWindow(i))) {
                live.add(getWindow(i));
            }
        }
        if (live.size() <= 1) {
            return;
        }
        final AbsWindow top = live.get(live.size() - 1);
        final AbsWindow below = live.get(live.size() - 2);
        mPopping.add(top);
        top.onWindowStateChange(AbsWindow.STATE_BEFORE_POP_OUT);
        if (below != null) {
            below.setVisibility(View.VISIBLE);
            if (animated && below.getUnderPopAnimation() != null) {
                below.startAnimation(below.getUnderPopAnimation());
            }
            below.onWindowStateChange(AbsWindow.STATE_ON_SHOW);
        }
        runAnimated(top, animated ? top.getPopAnimation() : null, () -> {
            mPopping.remove(top);
            detach(top);
            Runnable popped = () -> {
                top.onWindowStateChange(AbsWindow.STATE_AFTER_POP_OUT);
                top.onWindowStateChange(AbsWindow.STATE_ON_DETACH);
            };
            // An animated pop ends after the caller goes on, also for a window that has no pop animation.
            if (animated && top.getPopAnimation() == null) {
                post(popped);
            } else {
                popped.run();
            }
        });
        if (!silent && mSwitchListener != null) {
            mSwitchListener.notifyWindowSwitch(SwitchType.Pop, below, top, animated);
        }
    }

    public boolean removeWindow(AbsWindow window, boolean animated) {
        if (!containsWindow(window) || window == getRootWindow()) {
            return false;
        }
        if (window == getStackTopWindow()) {
            popWindow(animated, false);
            return true;
        }
        window.onWindowStateChange(AbsWindow.STATE_BEFORE_POP_OUT);
        detach(window);
        window.onWindowStateChange(AbsWindow.STATE_AFTER_POP_OUT);
        window.onWindowStateChange(AbsWindow.STATE_ON_DETACH);
        return true;
    }

    /** Pops every window above the root. */
    public void clearStack(boolean animated, boolean silent) {
        while (getWindowCount() > 2) {
            removeWindow(getWindow(getWindowCount() - 2), false);
        }
        popWindow(animated, silent);
    }

    /** The tag the window was added with (addWindowWithTag), or null. */
    public String getWindowTag(AbsWindow window) {
        return window == null ? null : mTags.get(window);
    }

    /** Pops the windows above the one added with this tag. */
    public void popWindowsToTag(String tag) {
        AbsWindow target = null;
        for (int i = getWindowCount() - 1; i >= 0; i--) {
            AbsWindow w = getWindow(i);
            if (tag != null && tag.equals(mTags.get(w))) {
                target = w;
                break;
            }
        }
        if (target == null) {
            return;
        }
        int targetIndex = indexOfWindow(target);
        while (getWindowCount() - 1 > targetIndex + 1) {
            removeWindow(getWindow(getWindowCount() - 2), false);
        }
        if (getStackTopWindow() != target) {
            popWindow(true, false);
        }
    }

    /**
     * Takes the window out of the stack. {@code moving}: it is only being moved to another place (no state
     * change for it); otherwise it is hidden (ON_HIDE, ON_DETACH). The window below a removed top is shown.
     */
    public boolean detachWindow(AbsWindow window, boolean moving) {
        if (!containsWindow(window)) {
            return false;
        }
        boolean wasTop = window == getStackTopWindow();
        detach(window);
        if (!moving) {
            window.onWindowStateChange(AbsWindow.STATE_ON_HIDE);
            window.onWindowStateChange(AbsWindow.STATE_ON_DETACH);
        }
        AbsWindow top = getStackTopWindow();
        if (wasTop && top != null) {
            top.setVisibility(View.VISIBLE);
            top.onWindowStateChange(AbsWindow.STATE_ON_SHOW);
        }
        return true;
    }

    /**
     * Tears the stack down: every window but the root is removed; with {@code destroyAll} every window
     * also gets ON_DESTROY.
     */
    public void destroy(boolean animated, boolean destroyAll) {
        List<AbsWindow> windows = new ArrayList<>();
        for (int i = 0; i < getWindowCount(); i++) {
            windows.add(getWindow(i));
        }
        for (int i = windows.size() - 1; i >= 1; i--) {
            AbsWindow w = windows.get(i);
            w.onWindowStateChange(AbsWindow.STATE_BEFORE_POP_OUT);
            detach(w);
            w.onWindowStateChange(AbsWindow.STATE_AFTER_POP_OUT);
            w.onWindowStateChange(AbsWindow.STATE_ON_DETACH);
        }
        if (destroyAll) {
            for (AbsWindow w : windows) {
                w.onWindowStateChange(AbsWindow.STATE_ON_DESTROY);
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private void attach(AbsWindow window, int index) {
        if (window.getParent() instanceof ViewGroup && window.getParent() != this) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        window.setWindowStack(this);
        window.setVisibility(View.VISIBLE);
        addView(window, Math.min(index, getChildCount()),
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void detach(AbsWindow window) {
        window.clearAnimation();
        removeView(window);
        mTags.remove(window);
    }

    /** Runs {@code done} when the animation ends, or at once without one. */
    private static void runAnimated(View view, Animation animation, Runnable done) {
        if (animation == null) {
            done.run();
            return;
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                a.setAnimationListener(null);
                view.post(done);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }
}
