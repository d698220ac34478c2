/*
 * Shared state for touch handlers that work on the OCR editor view: the view model, the context
 * and the editor view, plus the system touch slop, which is read once at construction.
 */
package com.alrivik.feature.study.imageocr.view;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.ViewConfiguration;

import s41.OcrEditViewModel;

public abstract class BaseTouchHandler implements TouchHandler {
    protected final int touchSlop;
    protected OcrEditViewModel controller;
    protected Context context;
    protected OCREditorView editorView;
    protected GestureDetector gestureDetector;
    protected Handler handler;
    /**
     * Gesture start and most recent positions, left for subclasses to set; nothing here writes
     * them.
     */
    protected float startX,startY;
    protected float lastX,lastY;

    public BaseTouchHandler(OcrEditViewModel controller, Context context, OCREditorView editorView) {
        this.controller = controller;
        this.context = context;
        this.editorView = editorView;
        this.touchSlop = ViewConfiguration.getTouchSlop();
    }
}
