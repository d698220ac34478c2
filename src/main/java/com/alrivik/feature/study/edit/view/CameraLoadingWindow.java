/*
 * Hosts a CameraLoadingView across a transparent window without a status bar or swipe gesture, and
 * swallows the back key while it is attached. The constructor registers the window as the view's
 * visibility callback. That registration is what lets the view's hide cast the callback back to
 * this class and call dismissWindow. Dismissal detaches the view and sends a
 * LOADING_WINDOW_DISMISS message that carries this window.
 */
package com.alrivik.feature.study.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.ui.base.environment.windowmanager.HandleKeyAbsWindow;

import message.EventDispatcher;
import message.MessageIds;

@SuppressLint("ViewConstructor")
public class CameraLoadingWindow extends HandleKeyAbsWindow implements CameraLoadingView.VisibilityCallback {

    protected CameraLoadingView loadingView;

    public CameraLoadingWindow(Context context, @NonNull CameraLoadingView loadingView) {
        super(context);
        this.loadingView = loadingView;
        // Needed so that the view's hide can find this window and dismiss it.
        loadingView.setVisbileCallback(this);
        setTransparent(true);
        setSingleTop(false);
        setStatusBarShow(false);
        setEnableSwipeGesture(false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getLayerContainer().addView(this.loadingView, layoutParams);
    }

    private boolean isShowing() {
        // Being attached to any parent counts as showing.
        return getParent() != null;
    }

    // The back key is swallowed while the window is showing
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if ((!isShowing()) || keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(keyEvent);
        }
        // Both the down and the up event return true, so neither reaches the base handling.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return true;
    }

    public static void dismissWindow(CameraLoadingWindow window) {
        window.doDismiss();
    }

    private void doDismiss() {
        // Removes the view from whichever parent holds it, normally the layer container added in
        // the constructor.
        if (loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }

        // The window itself is the message object, so receivers can tell which window closed.
        EventDispatcher.getInstance().sendMessage(MessageIds.LOADING_WINDOW_DISMISS, 0, 0, this);
    }

}
