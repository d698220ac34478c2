/*
 * Transparent full-screen window that hosts one panel layer and removes itself once the panel has
 * finished closing. The layer subclass blurs the window below unless that window is a Flutter
 * window, counts as displayed only while this window is on top, and fades its upload widgets with
 * the panel. On close it fades and slides the content down, then pops or removes this window. Back
 * presses, whether from window callbacks or caught before the IME, are sent to the layer as an
 * exit event. Window state changes are forwarded to the layer and can start the panel growing
 * early to the saved keyboard height.
 */
package com.talvovex.wellevex2;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Keep;

import action.ActionHandler;
import cms.PelreTo;

import com.talvovex.wellevex.WelleVexOpenParams;
import com.talvovex.wellevex2.tab.common.upload.WelleVex2UploadWidget;
import com.talvovex.input.InputUtils;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import java.util.Map;

public class WelleVex2PanelWindow extends AbsWindow implements ActionHandler {

    private final WindowManager2 windowManager;
    private WelleVex2PanelLayer panelLayer;

    @Keep
    private final WindowCallbacks mWindowCallBacks = new WindowCallbacks() {
        @Override
        public View onGetViewBehind(View targetView) {
            // The view behind the target is the owner manager's window below it. It is null for a
            // non-window target or when there is no manager.
            if (targetView instanceof AbsWindow && getOwnerWindowManager(WelleVex2PanelWindow.this) != null) {
                AbsWindow w = getOwnerWindowManager(WelleVex2PanelWindow.this).getBelowWindow((AbsWindow) targetView);
                return w;
            }
            return null;
        }

        @Override
        public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
            // Back is acted on at key up and consumed, giving the same exit as the pre-IME
            // handler.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                onWindowExitEvent(true);
                return true;
            }
            return false;
        }

        @Override
        public void onWindowStateChange(AbsWindow absWindow, byte state) {
            WelleVex2PanelWindow.getPanelLayer(WelleVex2PanelWindow.this).onWindowStateChange(state);

            int keyboardHeight = InputUtils.getSavedKeyboardHeight();
            // In this state, with a saved keyboard height and the setting at its default of 1, the
            // panel is grown ahead of the keyboard on a posted task with no delay.
            if (state == 12 && keyboardHeight > 0) {
                if (PelreTo.getInt("cms_ai_gen_kb_pre_anim", 1) == 1) {
                    ThreadManager.postDelayed(2, new ShowPanelRunnable(WelleVex2PanelWindow.this, keyboardHeight), 0);
                }
            }
        }

        @Override
        public void onWindowExitEvent(boolean b) {
            // The exit flag is passed straight to setPanelExpanded.
            WelleVex2PanelWindow.getPanelLayer(WelleVex2PanelWindow.this).setPanelExpanded(b);
        }

        // The context-menu and background-window callbacks need no handling here.
        @Override
        public void onContextMenuShow() {
        }

        @Override
        public void onContextMenuHide() {
        }

        @Override
        public void popBackgroundWindow(AbsWindow absWindow) {
        }

        @Override
        public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object args) {
        }
    };

    public WelleVex2PanelWindow(Context context, WindowManager2 windowManager) {
        super(context);
        this.windowManager = windowManager;
        setWindowCallBacks(mWindowCallBacks);
        // The window, its layer container and its own background are all transparent, and the
        // status bar, background and swipe gesture are turned off, so only the panel is drawn over
        // the window below.
        setWindowTransparent(true);
        setStatusBarShow(false);
        setTransparent(true);
        setSingleTop(false);
        setEnableBackground(false);
        setEnableSwipeGesture(false);
        getStatusBarParam().setEnabled(false);
        getStatusBarParam().setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        getLayerContainer().setBackgroundColor(Color.TRANSPARENT);
        setBackgroundColor(Color.TRANSPARENT);
        setClickable(true);

        panelLayer = new WelleVex2PanelLayer(getContext(), this) {
            private final WelleVex2PanelWindow window = WelleVex2PanelWindow.this;

            @Override
            public View getBlurTargetView() {
                // A Flutter window below gives no blur target. Assumes an owner manager is
                // present.
                AbsWindow absWindow = getOwnerWindowManager(window).getBelowWindow(window);
                return absWindow instanceof FlutterAppWindow ? null : absWindow;
            }

            @Override
            protected boolean isDisplayed() {
                // Displayed means shown and being the manager's current window. Keyboard handling
                // stops while another window is on top.
                return isShown() && getOwnerWindowManager(window) != null && getOwnerWindowManager(window).getCurrentWindow() == window;
            }

            @Override
            protected void applyAlpha(float alpha) {
                super.applyAlpha(alpha);
                // upload widgets follow the panel alpha
                for (WelleVex2UploadWidget uploadWidget : this.widgetHelper.getUploadWidgets()) {
                    uploadWidget.setAlpha(alpha);
                }
            }

            @Override
            protected void updateOpenState(boolean open, boolean animate) {
                super.updateOpenState(open, animate);
                // Any running content animation is cancelled first. Closing then fades the content
                // to 0 and slides it down by the panel's measured height over 150 ms.
                getContentLayout().animate().cancel();
                if (!open) {
                    getContentLayout().animate()
                            .setStartDelay(0)
                            .alpha(0)
                            .translationY(getPanelView().getMeasuredHeight())
                            .setDuration(150)
                            .start();
                }
            }

            @Override
            protected void onOpenStateApplied(boolean open, boolean animate) {
                super.onOpenStateApplied(open, animate);
                // If this window is on top it is popped. Otherwise it is removed from wherever it
                // sits in the stack.
                if (!open) { // close panel after anim finished
                    if (getOwnerWindowManager(window).getCurrentWindow() == window) {
                        getOwnerWindowManager(window).popWindow(false);
                    } else {
                        getOwnerWindowManager(window).removeWindow(window, true);
                    }
                }
            }
        };

        getLayerContainer().addView(panelLayer);
    }

    static WelleVex2PanelLayer getPanelLayer(WelleVex2PanelWindow window) {
        return window.panelLayer;
    }

    static WindowManager2 getOwnerWindowManager(WelleVex2PanelWindow window) {
        return window.windowManager;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public WelleVex2PanelWindow withOpenParams(WelleVexOpenParams openParams) {
        //面板容器
        panelLayer.setOpenParams(openParams);
        return this;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // dispatchKeyEventPreIme sees back before the IME does. While this window is on top and
        // the panel is open, back exits the panel instead of only hiding the keyboard.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && this.windowManager.getCurrentWindow() == this && panelLayer.isOpen()) {
            mWindowCallBacks.onWindowExitEvent(true);
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public WelleVexOpenParams getOpenParams() {
        return panelLayer.getOpenParams();
    }

    /**
     * Every action is reported as not handled.
     */
    @Override
    public boolean handleAction(int actionType, Map<Object, Object> args, Map<Object, Object> values) {
        return false;
    }
}
