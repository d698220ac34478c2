/*
 * Contract for the content a MelriLioLayer hosts: the layer adds its view and sets its visibility.
 * The touch handler uses its hit rect, touch target check, web view readiness and drag start to
 * decide on drags and report them.
 */
package com.alrivik.melrilio;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import melrilio.event.JsDispatcherProvider;

public interface PopViewContent extends IPopView, JsDispatcherProvider {

    @NonNull
    View getContentView();

    void getHitRect(Rect outRect);

    int checkTouchTarget(MotionEvent event);

    boolean isWebViewReady();

    void onDragStarted();

    /** Pairs with onDragStarted: the layer's drag has ended. */
    default void onDragEnd() {
    }

    void setVisibility(int visibility);

    WebViewWrapper getWebViewWrapper();

    void destroy();
}
