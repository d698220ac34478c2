/*
 * Handles the show-long-image-preview message. It builds a view model, presenter and window around
 * the context in msg.obj, then pushes the window. arg1 decides whether the current top window is
 * popped first, and arg2 decides whether the push is animated. Notifications are ignored.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import android.os.Message;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import message.MessageIds;

public class LongImagePreviewController extends BaseController {

    public static final int WINDOW_ANIM_DISABLE = 0;
    public static final int WINDOW_ANIM_ENABLE  = 1;
    /**
     * Compared against arg1; it has the same value as WINDOW_ANIM_ENABLE but a separate meaning.
     */
    public static final int POP_WINDOW_FIRST    = 1;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageIds.MSG_SHOW_LONG_IMAGE_PREVIEW) {
            LongImagePreviewContext context = (LongImagePreviewContext) msg.obj;
            LongImagePreviewViewModel viewModel = new LongImagePreviewViewModel(context.getPageId());
            CyleRioWindow2 previewPresenter = new LongImagePreviewPresenter(getWindowManager(), viewModel, context);
            AbsWindow previewWindow = new LongImagePreviewWindow(getContext(), viewModel, context, previewPresenter.getWindowLifeCycleOwner2());
            // Callbacks are attached and onCreate runs before any pop or push, so the presenter is
            // set up before the window manager handles the window.
            previewWindow.setWindowCallBacks(previewPresenter);
            previewPresenter.onCreate();
            if (msg.arg1 == POP_WINDOW_FIRST) {
                // The pop comes before the push, so the new window replaces the old top instead of
                // stacking above it.
                getWindowManager().popWindow(false);
            }
            // Any arg2 other than 1 pushes without animation.
            if (msg.arg2 == WINDOW_ANIM_ENABLE) {
                getWindowManager().pushWindow(previewWindow, true);
            } else {
                getWindowManager().pushWindow(previewWindow, false);
            }
        }
    }

    @Override
    public void onNotification(int what, Message msg) {

    }


}
