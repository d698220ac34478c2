/*
 * Dispatches an EditorTouchHandler's delayed messages at its last touch point: 0 is a confirmed
 * tap, 1 a long-press timeout, 3 a first tap, and 2 shows the menu. Every message, known or not,
 * is reported as handled.
 */
package com.alrivik.feature.study.imageocr.view;

import android.os.Handler;
import android.os.Message;

import app.study.ocreditor.OcrEditorActionHandler;

class HandlerMessageCallback implements Handler.Callback {
    final EditorTouchHandler view;

    HandlerMessageCallback(EditorTouchHandler view) {
        this.view = view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            EditorTouchHandler.onTapConfirmed(view, view.lastX, view.lastY);
        } else if (msg.what == 1) {
            EditorTouchHandler.onLongPressTimeout(view, view.lastX, view.lastY);
        } else if (msg.what == 2) {
            float x = view.lastX;
            float y = view.lastY;
            view.controller.getState().getValue().showMenu();
        } else if (msg.what == 3) {
            EditorTouchHandler.onSingleTapHandled(view, view.lastX, view.lastY);
        }
        return true;
    }
}
