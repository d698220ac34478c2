/*
 * Receives a window through Android's ValueCallback and, using the controller's static accessors,
 * places the controller's loading view in that window's layer container and records the window as
 * its container.
 */
package com.alrivik.feature.study.edit.task.main;

import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

class LoadingContainerCallback implements ValueCallback<AbsWindow> {

    final MultiTakePicController controller;

    LoadingContainerCallback(MultiTakePicController controller) {
        this.controller = controller;
    }

    // Attaches the loading view to the window's layer container if it is not attached yet.
    @Override
    public void onReceiveValue(AbsWindow window) {
        if (window != null) {
            // addView throws if the child already has a parent, so any callback after the first
            // attach leaves the view where it is.
            if (MultiTakePicController.getLoadingView(controller).getParent() == null) {
                MultiTakePicController.setLoadingContainer(controller, window);
                // Both dimensions use MATCH_PARENT, so the loading view fills the whole layer
                // container.
                window.getLayerContainer().addView(MultiTakePicController.getLoadingView(controller), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }
}
