/*
 * Transparent layer that ends navigation editing on a back press or a tap outside the navigation
 * area. setAnchorView snapshots the anchor's bounds, and only its vertical translation is read
 * live. A touch-down below the anchor's translated top is refused so the gesture reaches views
 * underneath. Other gestures are consumed and exit on release. The callback must be a
 * NavigationEditManager, since both handlers cast to it.
 */
package com.alrivik.feature.navigation.edit;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 一层透明的touch quit 层
 */
public class NaviEditTouchToQuitLayer extends FrameLayout {

    private View anchorView;

    public NaviEditTouchToQuitLayer(Context context) {
        super(context);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public void setAnchorView(View view) {
        quitArea = new Rect();
        quitArea.set(view.getLeft(), view.getTop() , view.getRight(), view.getBottom());
        anchorView = view;
    }

    private Rect quitArea;


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                ((NavigationEditManager) callback).exitEditMode();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            float anchorViewY = anchorView != null ? anchorView.getTranslationY() : 0;
            // Example: anchor top 400 and translationY -100 give a threshold of 300, so a down at
            // y 350 is refused and passes to the navigation view.
            boolean delievedToNavi = quitArea != null && (((int) ev.getY() > anchorViewY + quitArea.top));
            if (delievedToNavi) {
                return false;
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            ((NavigationEditManager) callback).exitEditMode();
        }
        return true;
    }

    private TouchQuitCallback callback;

    public void setCallback(TouchQuitCallback callback) {
        this.callback = callback;
    }

    public static interface TouchQuitCallback {
    }
}
