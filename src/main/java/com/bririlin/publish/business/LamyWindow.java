/*
 * A full-screen black window that hosts a page built by PageRegistry from the url and extras in
 * LamyParams, and turns window-manager state changes into page state codes. The window registers
 * itself as the page's listener. When the page leaves full screen, or Back is released, the window
 * pops itself if it is on top and otherwise removes itself. isAvailable() is false when no page
 * could be created for the url, and in that case the layer stays empty.
 */
package com.bririlin.publish.business;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

import com.uc.lamy.base.BaseLamyPage;
import com.uc.lamy.base.PageRegistry;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

public class LamyWindow extends AbsWindow implements BaseLamyPage.PageListener {

    public static class LamyParams {
        String url;
        Bundle extras;
        public LamyParams(String url, Bundle extras) {
            this.url = url;
            this.extras = extras;
        }
    }

    private WindowManager2 windowManager;
    private BaseLamyPage page;
    /**
     * Set once in the constructor; it is true only when PageRegistry returned a page.
     */
    private final boolean available;

    public boolean isAvailable() {
        return available;
    }

    public LamyWindow(Context context, LamyParams params, WindowManager2 windowManager) {
        super(context);
        this.setStatusBarShow(false);
        this.windowManager = windowManager;
        this.setEnableSwipeGesture(false);
        setBackgroundColor(Color.BLACK);
        // Passing this as the listener routes the page's full-screen and status-bar callbacks back
        // into this window.
        this.page = PageRegistry.createPage(getContext(), params.url, params.extras, this);
        this.available = page != null;
        // With no page, the constructor stops here with page null and an empty layer;
        // dispatchKeyEvent and onWindowStateChange both check page for null.
        if (!available) {
            return;
        }
        getLayerContainer().setBackgroundColor(Color.BLACK);
        // -1 is MATCH_PARENT for both width and height, so the page fills the layer container.
        getLayerContainer().addView(this.page, -1, -1);
        if (page != null) {
            // Gives the new page its first state, 1, which is the same code window state 12 sets
            // later.
            this.page.setPageState((byte) 1);
        }
    }

    @Override
    public void onFullScreenChanged(boolean needAnimation) {
        if (windowManager == null) {
            return;
        }
        // When this window is current it is popped with the requested animation; otherwise it is
        // removed from wherever it sits in the stack.
        if (windowManager.getCurrentWindow() == this) {
            windowManager.popWindow(needAnimation);
        } else {
            windowManager.removeWindow(this, true);
        }
    }

    @Override
    public void onStatusBarStyleChanged(BaseLamyPage.StatusBarStyle statusBarStyle, boolean isImmersive) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On Back release the page is switched to full screen first and the window is then closed
        // through onFullScreenChanged; the event still goes on to super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (page != null) {
                page.setFullScreen(true);
                onFullScreenChanged(true);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onWindowStateChange(byte windowState) {
        super.onWindowStateChange(windowState);
        if (page == null) {
            return;
        }
        // Window states map to page states. 1 and 7 give 2 then 3; 3, 5 and 9 give 4 then 5; 12
        // resets to 1; 13 gives 6. Other states are ignored.
        switch (windowState) {
            case 1:
            case 7:
                page.setPageState((byte) 2);
                page.setPageState((byte) 3);
                break;
            case 2:
                // State 2 runs the same 2-then-3 sequence as 1 and 7, but it is posted to
                // ThreadManager queue 2, so it runs later instead of inside this callback.
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        pageOf(LamyWindow.this).setPageState((byte) 2);
                        pageOf(LamyWindow.this).setPageState((byte) 3);
                    }
                });
                break;
            case 3:
            case 5:
            case 9:
                page.setPageState((byte) 4);
                page.setPageState((byte) 5);
                break;
            case 12:
                page.setPageState((byte) 1);
                break;
            case 13:
                page.setPageState((byte) 6);
                break;
            default:
                break;
        }
    }

    /**
     * Used by the posted Runnable; it reads the field when the Runnable runs, so it returns
     * whatever page the window holds at that moment.
     */
    private static BaseLamyPage pageOf(final LamyWindow lamyWindow) {
        return lamyWindow.page;
    }

}
