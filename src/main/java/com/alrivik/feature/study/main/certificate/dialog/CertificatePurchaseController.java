/*
 * Handles the messages that open and close the certificate purchase window. A show message
 * carrying PurchaseParams builds a CertificatePurchaseWindow from those params. It wires the back
 * key and the loading-view tap to close that window, then pushes it onto the window manager. A
 * close message pops the top window only when that window is a purchase window. Notifications are
 * ignored.
 */
package com.alrivik.feature.study.main.certificate.dialog;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.alrivik.feature.clouddrive.saveto.SaveToLoadingView;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;

import app.context2.AppContextHolder;
import com.ui.edittext.ContextMenuItem;
import message.MessageIds;
import camera.member.PurchaseParams;

public class CertificatePurchaseController extends BaseController {

    @Override
    public void onMessage(int id, Message msg) {
        if (id == MessageIds.MSG_SHOW_CERTIFICATE_PURCHASE) {
            // A show message whose object is not PurchaseParams is dropped without opening
            // anything.
            if (msg.obj instanceof PurchaseParams) {
                PurchaseParams params = (PurchaseParams) msg.obj;
                AbsWindow parentWindow = params.window;
                // When the caller named a parent window, the purchase window opens only if that
                // parent is still on top, so a request from a covered window is ignored. A null
                // parent, as CertificatePurchaseLauncher sends, skips this check.
                if (parentWindow != null) {
                    AbsWindow topWindow = getWindowManager().getCurrentWindow();
                    if (parentWindow != topWindow) {
                        return;
                    }
                }
                CertificatePurchaseWindow purchaseWindow = new CertificatePurchaseWindow(
                        AppContextHolder.getAppContext(),
                        params.url,
                        getWindowManager(),
                        params.dismissListener,
                        params.hideLoading,
                        params.window,
                        params.transparent,
                        params.uuid,
                        params.certificate
                );
                // The same animate flag drives the push below and the pop on back, so both
                // transitions match.
                boolean animate = params.animated;
                // Only the key and view-behind callbacks act; the others are left empty.
                purchaseWindow.setWindowCallBacks(new WindowCallbacks() {
                    @Override
                    public void onContextMenuShow() {

                    }

                    @Override
                    public void onContextMenuHide() {

                    }

                    @Override
                    public void onContextMenuItemClick(ContextMenuItem item, Object param) {

                    }

                    @Override
                    public void onWindowExitEvent(boolean immediately) {

                    }

                    @Override
                    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
                        // Acts on key up only. It pops the top window, then destroys the purchase
                        // window to free its web view and JS listener, and returns true to consume
                        // the back press.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            getWindowManager().popWindow(animate);
                            purchaseWindow.destroy();
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onWindowStateChange(AbsWindow window, byte newWindowState) {

                    }

                    @Override
                    public View onGetViewBehind(View currentView) {
                        // Only an AbsWindow gets a window behind from the manager; any other view
                        // yields null.
                        if (currentView instanceof AbsWindow) {
                            View window = getWindowManager().getWindowBehind((AbsWindow) currentView);
                            return window;
                        }
                        return null;
                    }

                    @Override
                    public void popBackgroundWindow(AbsWindow window) {

                    }
                });
                // Tapping the loading view dismisses the window: it is removed, the dismiss
                // listener is told and the window is destroyed.
                purchaseWindow.setLoadingClickListener(new SaveToLoadingView.LoadingClickListener() {
                    @Override
                    public void onClick() {
                        purchaseWindow.dismiss();
                    }
                });
                getWindowManager().pushWindow(purchaseWindow, animate);
            }
        } else if (id == MessageIds.MSG_CLOSE_CERTIFICATE_PURCHASE) {
            // The type check keeps a close message from popping some other window that happens to
            // be on top.
            if (getWindowManager().getCurrentWindow() instanceof CertificatePurchaseWindow) {
                getWindowManager().popWindow(false);
            }
        }
    }

    @Override
    public void onNotification(int id, Message message) {

    }
}
