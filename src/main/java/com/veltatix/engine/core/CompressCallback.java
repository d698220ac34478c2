/*
 * Counts finished compressions for one batch and restarts the editor's GL thread once all of them
 * have succeeded. Every callback of a batch shares the same one-element counter array. The
 * callback that raises it to total calls requestStep when isAsync is set, otherwise requestFrame,
 * and releases the compressor. A failure instead reports a null frame with the container's extras
 * to the listener.
 */
package com.veltatix.engine.core;

import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.effect.fx.EffectContainer;
import com.veltatix.engine.utils.CompressUtil;

class CompressCallback implements CompressUtil.CompressListener {
    final CompileEditor editor;
    final int[] counter;
    final int total;
    final boolean isAsync;
    final CompressUtil compressUtil;
    final EffectContainer container;

    CompressCallback(CompileEditor compileEditor, int[] compressIndex, int count, boolean isExport, CompressUtil mCompressUtil, EffectContainer GOPClip) {
        this.editor = compileEditor;
        this.counter = compressIndex;
        this.total = count;
        this.isAsync = isExport;
        this.compressUtil = mCompressUtil;
        this.container = GOPClip;
    }

    @Override
    public void onSuccess() {
        // Pre-increment on the shared slot: with total 3, the third success makes counter[0] equal
        // 3 and fires, and a fourth call reaches 4 and does not fire again.
        if (++this.counter[0] == this.total) {
            if (this.isAsync) {
                this.editor.glThread.requestStep();
            } else {
                this.editor.glThread.requestFrame();
            }

            this.compressUtil.release();
        }

    }

    @Override
    public void onFailure() {
        if (this.editor.listener != null) {
            EditorExtras editorExtras = this.container.getEditorExtras();
            this.editor.listener.onFrame(null, editorExtras, false);
        }
        this.compressUtil.release();
    }
}
