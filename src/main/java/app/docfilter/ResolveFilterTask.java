/*
 * Renders a FilterRecorder with FilterRenderer on whichever thread runs it and reports the result
 * through the callback. The result is an ExecutionContext pairing the doc with the rendered
 * bitmap, or null when rendering returns null. FilterActionHandler.applyFilterAsync submits this
 * task to an executor.
 */
package app.docfilter;

import android.webkit.ValueCallback;

import layer.action.ExecutionContext;

import editor.Editor;

import imageedit.FilterRecorder;
import filters.FilterRenderer;

import lorlatro.layer.RefCountedBitmap;

import imagecodec.BitmapDecoder;

public final class ResolveFilterTask implements Runnable {
    public final Editor editor;
    public final FilterRecorder doc;
    public final BitmapDecoder params;
    public final ValueCallback callback;

    public ResolveFilterTask(Editor editor, FilterRecorder doc, BitmapDecoder params, ValueCallback callback) {
        this.editor = editor;
        this.doc = doc;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Editor editor = this.editor;
        FilterRecorder doc = this.doc;
        RefCountedBitmap bitmap = FilterRenderer.render(
                editor,
                doc,
                params
        );
        // A null bitmap is treated as failure and reported as a null result.
        if (bitmap != null) { // 应用成功
            callback.onReceiveValue(new ExecutionContext(doc, bitmap));
        } else { // 应用错误
            callback.onReceiveValue(null);
        }
    }
}
