/*
 * Opens and closes the selfie crop window in response to toolbar message ids. A
 * SHOW_SELFIE_CROP_WINDOW message with a CropInfo payload builds a window and a presenter and
 * links them both ways. The crop info is then bound to the presenter, and only after that is the
 * window pushed onto the window manager. The close message and the back key both leave through
 * onWindowExitEvent, which pops the top window. The controller registers itself as the window's
 * callbacks so that it receives the key and exit events.
 */
package com.alrivik.feature.study.main.certificate.task.crop;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.alrivik.feature.study.main.certificate.crop.CropInfo;
import com.alrivik.feature.study.main.certificate.crop.SelfieCropPresenter;
import com.alrivik.feature.study.main.certificate.crop.SelfieCropWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.ui.edittext.ContextMenuItem;

import account.ids.ToolbarItemIds;

public class SelfieCropController extends BaseController implements WindowCallbacks {

    @Override
    public void onMessage(int i, Message message) {
        if (i == ToolbarItemIds.SHOW_SELFIE_CROP_WINDOW) {
            // A show message whose payload is not a CropInfo, including a null payload, is ignored
            // and no window opens.
            if (message.obj instanceof CropInfo) {
                SelfieCropWindow window = new SelfieCropWindow(getContext());
                window.setWindowCallBacks(this);
                SelfieCropPresenter presenter = new SelfieCropPresenter();
                window.setPresenter(presenter);
                presenter.attachView(window);
                presenter.bindInfo((CropInfo) message.obj);
                getWindowManager().pushWindow(window, true);
            }
        } else if (i == ToolbarItemIds.CLOSE_SELFIE_CROP_WINDOW) {
            // The close message pops with true, while the back key below pops with false.
            onWindowExitEvent(true);
        }
    }

    @Override
    public void onNotification(int i, Message message) {

    }

    @Override
    public void onWindowExitEvent(boolean b) {
        popWindow(b);
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte b) {

    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int i, KeyEvent keyEvent) {
        // Only the release of the back key is handled. The key press and all other keys return
        // false and go on to other handlers.
        if (absWindow != null && i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            // The window is popped only when this flag bit is set. Either way the back release is
            // consumed by returning true.
            if ((keyEvent.getFlags() & 0x40) != 0) {
                onWindowExitEvent(false);
            }
            return true;
        }
        return false;
    }

    private void popWindow(boolean b) {
        getWindowManager().popWindow(b);
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    @Override
    public View onGetViewBehind(View view) {
        // Returns the window beneath the current one and ignores the view argument.
        return ((WindowEnvironment) getEnv()).getWindowManager().getWindowBehind(((WindowEnvironment) getEnv()).getWindowManager().getCurrentWindow());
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
}
