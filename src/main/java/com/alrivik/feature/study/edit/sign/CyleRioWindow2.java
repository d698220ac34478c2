/*
 * Turns window-manager callbacks into lifecycle events on a LifecycleDispatcher that observers
 * join through addLifecycleObserver. onWindowStateChange maps state bytes to onWindowActive,
 * onWindowInactive, or an inactive-then-destroy pair. The mIsWindowActive flag lets resume and
 * pause fire only on a real change, so a repeated state sends nothing twice. Exit requests,
 * including a released back key, go to WindowManager2.exitWindow. onCreate is not reached from any
 * state here, so the owner has to call it.
 */
package com.alrivik.feature.study.edit.sign;

import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.ui.edittext.ContextMenuItem;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import app.camera.brightness.BarStateListener;
import app.camera.brightness.ContainerListener;

public class CyleRioWindow2 implements ContainerListener, WindowCallbacks {

    protected final WindowManager2 mWindowManager;

    protected final LifecycleDispatcher mWindowLifeCycleOwner;

    public CyleRioWindow2(@NonNull WindowManager2 windowManager) {
        mWindowManager = windowManager;
        mWindowLifeCycleOwner = new LifecycleDispatcher();
    }

    @Override
    public void addLifecycleObserver(BarStateListener obs) {
        mWindowLifeCycleOwner.addListener(obs);
    }

    public LifecycleDispatcher getWindowLifeCycleOwner2() {
        return mWindowLifeCycleOwner;
    }

    public LifecycleDispatcher getWindowLifeCycleOwner() {
        return getWindowLifeCycleOwner2();
    }

    /** Same as {@link #getWindowLifeCycleOwner2}. */
    public LifecycleDispatcher getLifecycleOwner() {
        return getWindowLifeCycleOwner2();
    }

    // window 生命周期
    public void onCreate() {
        mWindowLifeCycleOwner.create();
    }

    protected void onWindowActive() {
        // A second active state in a row returns here, so observers never see two resumes without
        // a pause between them.
        if (mIsWindowActive) {
            return;
        }
        mIsWindowActive = true;
        CyleRioLog.checkFormat("CyleRioWindow", "on window active");
        mWindowLifeCycleOwner.resume();
    }

    protected void onWindowInactive() {
        if (!mIsWindowActive) {
            return;
        }
        mIsWindowActive = false;
        CyleRioLog.checkFormat("CyleRioWindow", "on window inactive");
        mWindowLifeCycleOwner.pause();
    }

    /**
     * True after a resume was dispatched and no pause has followed it; it starts false, so an
     * inactive state that arrives first is ignored.
     */
    private boolean mIsWindowActive;

    public void onDestroy() {
        CyleRioLog.checkFormat("CyleRioWindow", "on window destroy");
        // Destroy is dispatched before the listeners are cleared so they still receive it;
        // afterwards the dispatcher holds no observers.
        mWindowLifeCycleOwner.destroy();
        mWindowLifeCycleOwner.clearListeners();
    }

    @Override
    public View onGetViewBehind(View view) {
        // The view is cast to AbsWindow, so passing any other View throws ClassCastException.
        return mWindowManager.getViewBehind((AbsWindow) view);
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object userData) {
    }

    @Override
    public void onWindowExitEvent(boolean byGesture) {
        mWindowManager.exitWindow(byGesture);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
        // Only the key release counts, so one back press exits once; returning true consumes it,
        // while the press itself and other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onWindowExitEvent(false);
            return true;
        }
        return false;
    }

    @Override
    public void popBackgroundWindow(AbsWindow bgWindow) {
    }

    /*
     * This is invoked when window's state changes
     */
    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {
        switch (state) {
            // Values not listed here leave the lifecycle unchanged.
            case 3, 16, 4 -> onWindowInactive();
            case 17, 1, 0 -> onWindowActive();
            // Calling onWindowInactive first makes an active window pause before it is destroyed;
            // a window that is already inactive goes straight to destroy.
            case 13 -> {
                onWindowInactive();
                onDestroy();
            }
        }
    }
}
