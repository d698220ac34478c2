/*
 * Opens and closes the graffiti window in response to MSG_OPEN_SHARE_GRAFFITI and
 * MSG_EXIT_SHARE_GRAFFITI messages. It also acts as the window's graffiti callback and its window
 * callbacks. An open pushes a new ShareGraffitiWindow unless one is already on top or an open is
 * still pending, which mOpeningWindow tracks. mGraffitiWindow holds the pushed window until exit
 * clears it, and saving goes through that reference.
 */
package com.alrivik.feature.answer.graffiti;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.ui.edittext.ContextMenuItem;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.toast.ToastManager;
import message.MessageIds;

public class ShareGraffitiController extends BaseController implements ShareGraffitiWindow.GraffitiCallback, WindowCallbacks {

    private ShareGraffitiWindow mGraffitiWindow;
    private boolean mOpeningWindow = false;

    @Override
    public void onMessage(int msg, Message msgObj) {
        // An Intent payload takes the deferred open path. An Object[] payload is read as [Bitmap,
        // Intent] and opens at once. Any other payload is ignored.
        if (msg == MessageIds.MSG_OPEN_SHARE_GRAFFITI) {
            Object obj = msgObj.obj;
            if (obj instanceof Intent) {
                openGraffitiWindow((Intent) obj);
            } else if (obj instanceof Object[]) {
                Object[] params = (Object[]) obj;
                openGraffitiWindow((Bitmap) params[0], (Intent)params[1]);
            }
        } else if (msg == MessageIds.MSG_EXIT_SHARE_GRAFFITI) {
            exitGraffitiWindow();
        }
    }

    private void openGraffitiWindow(Intent intent) {
        if (mOpeningWindow || getWindowManager().getCurrentWindow() instanceof ShareGraffitiWindow) {
            return;
        }
        // Stays true until the inner runnable has pushed the window, so open messages that arrive
        // during the two ThreadManager hops are dropped.
        mOpeningWindow = true;
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        ToastManager.getInstance().dismiss();
                        mGraffitiWindow = new ShareGraffitiWindow(getContext(), "", ShareGraffitiController.this, ShareGraffitiController.this);
                        getWindowManager().pushWindow(mGraffitiWindow, true);
                        mOpeningWindow = false;
                    }
                });
            }
        });
    }

    private void openGraffitiWindow(Bitmap bitmap, Intent intent) {
        if (mOpeningWindow || getWindowManager().getCurrentWindow() instanceof ShareGraffitiWindow) {
            return;
        }
        mOpeningWindow = true;
        mGraffitiWindow = new ShareGraffitiWindow(getContext(), "", this, this);
        getWindowManager().pushWindow(mGraffitiWindow, true);
        mOpeningWindow = false;
    }

    @Override
    public void exitGraffitiWindow() {
        // Pops only when the held graffiti window is on top, so an exit while another window is
        // showing does nothing.
        if (getWindowManager().getCurrentWindow() == mGraffitiWindow) {
            mGraffitiWindow = null;
            getWindowManager().popWindow(false);
        }
    }

    @Override
    public void saveShareGraffiti(Intent intent) {
        // Does nothing when no window is held, as after exitGraffitiWindow.
        if (mGraffitiWindow != null) {
            mGraffitiWindow.saveGraffiti();
        }
    }

    @Override
    public void onNotification(int msg, Message msgObj) {

    }

    @Override
    public void onWindowExitEvent(boolean force) {
        // Pops the top window whatever the force flag says.
        getWindowManager().popWindow(false);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Returns false for every key and consumes none.
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {

    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {

    }

    @Override
    public View onGetViewBehind(View view) {
        return null;
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object data) {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuHide() {

    }
}
