/*
 * A transparent window with swipe gestures disabled that hosts one panel layer and ties the
 * layer's life cycle to the window manager. A back-key release, caught either in pre-IME dispatch
 * or in the window callbacks, closes the layer with animation. The layer subclass slides and fades
 * its content out on close, and when the close finishes it pops this window if it is on top or
 * removes it otherwise. Window state changes are passed to the layer, and state 12 with a saved
 * keyboard height may schedule a delayed WindowShowRunnable.
 */
package com.talvovex.wellevex;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Keep;

import action.ActionHandler;
import cms.PelreTo;
import com.talvovex.input.InputUtils;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import java.util.Map;

public class WelleVexPanelWindow extends AbsWindow implements ActionHandler {
    @Keep
    private final WindowCallbacks mWindowCallBacks = new WindowCallbacks() {
        @Override
        public void popBackgroundWindow(AbsWindow absWindow) {

        }

        @Override
        public void onContextMenuShow() {

        }

        @Override
        public void onContextMenuHide() {

        }

        @Override
        public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {

        }

        @Override
        public View onGetViewBehind(View actualBackground) {
            View viewBehind = null;
            // Only AbsWindow backgrounds get a view behind, and only when a manager is present;
            // anything else yields null.
            if (actualBackground instanceof AbsWindow && windowManager != null) {
                viewBehind = windowManager.getViewBehind((AbsWindow) actualBackground);
            }
            return viewBehind;
        }

        @Override
        public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
            // Acts on key release only; the press event is not consumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                onWindowExitEvent(true);
                return true;
            }
            return false;
        }

        @Override
        public void onWindowExitEvent(boolean pressBackKey) {
            // The flag becomes withAnim, so a back-key exit animates and any other exit closes at
            // once.
            panelLayer.close(pressBackKey);
        }

        @Override
        public void onWindowStateChange(AbsWindow window, byte oldState) {
            panelLayer.onWindowStateChange(oldState);

            int savedHeight = InputUtils.getSavedKeyboardHeight();
            if (oldState == 12 && savedHeight > 0) {
                // 有保存的键盘高度时，延迟一段时间预先展开键盘占位
                boolean delay = PelreTo.getInt("cms_ai_gen_kb_pre_anim", 1) == 1;
                if (delay) {
                    ThreadManager.postDelayed(2, new WindowShowRunnable(WelleVexPanelWindow.this, savedHeight), 150);
                }
            }

        }
    };

    private final WindowManager2 windowManager;
    private WelleVexPanelLayer panelLayer;

    static WelleVexPanelLayer getPanelLayerOf(WelleVexPanelWindow window) {
        return window.panelLayer;
    }

    public WelleVexPanelWindow(Context context, WindowManager2 windowManager) {
        super(context);
        this.windowManager = windowManager;
        setWindowCallBacks(mWindowCallBacks);
        setWindowTransparent(true);
        setStatusBarShow(false);
        setTransparent(true);
        setSingleTop(false);
        setEnableBackground(false);
        setEnableSwipeGesture(false);
        getStatusBarParam().setColor(0);

        getLayerContainer().setBackgroundColor(Color.TRANSPARENT);
        setBackgroundColor(Color.TRANSPARENT);
        setClickable(true);

        panelLayer = new WelleVexPanelLayer(getContext(), WelleVexPanelWindow.this) {
            @Override
            protected boolean isShownForPanel() {
                // Counts as shown only while this window is the manager's current one, so
                // foreground events do not toggle the keyboard for a window lying underneath.
                return isShown() && windowManager != null && windowManager.getCurrentWindow() == WelleVexPanelWindow.this;
            }

            @Override
            protected void setOpenState(boolean open, boolean withAnim) {
                super.setOpenState(open, withAnim);

                // Cancels any running content animation first so that two slide-outs never
                // overlap.
                getContentLayout().animate().cancel();
                if (!open) {
                    // Slides the content down by the panel's measured height while fading it, over
                    // 150 ms.
                    getContentLayout().animate().setStartDelay(0).alpha(0)
                            .translationY(getPanelView().getMeasuredHeight()).setDuration(150).start();
                }
            }

            @Override
            protected void onOpenStateChangeEnd(boolean open, boolean withAnim) {
                super.onOpenStateChangeEnd(open, withAnim);
                if (!open) {
                    // If this window is on top it is popped without animation; otherwise it is
                    // removed from the stack directly.
                    if (windowManager.getCurrentWindow() == WelleVexPanelWindow.this) {
                        windowManager.popWindow(false);
                    } else {
                        windowManager.removeWindow(WelleVexPanelWindow.this, true);
                    }
                }
            }
        };

        getLayerContainer().addView(panelLayer);
    }

    /**
     * Returns this window for call chaining.
     */
    public WelleVexPanelWindow openWithParams(WelleVexOpenParams params) {
        panelLayer.setOpenParams(params);
        return this;
    }

    @Override
    public boolean handleAction(int action, Map<Object, Object> args, Map<Object, Object> values) {
        boolean handled = false;

        return handled;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Pre-IME dispatch sees the back key before the input method can use it to hide the
        // keyboard. It is handled only while this window is current and the panel is open.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && windowManager.getCurrentWindow() == this && panelLayer.isOpen()) {
            mWindowCallBacks.onWindowExitEvent(true);
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public WelleVexOpenParams getOpenParams() {
        return panelLayer.getOpenParams();
    }
}
