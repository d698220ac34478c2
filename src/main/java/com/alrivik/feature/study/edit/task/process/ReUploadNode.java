/*
 * Passes a ProcessOutput through unchanged. When the output's holder is ready, it also sets the
 * holder's value as the base image of the EditorWriter held as the tag of the PaperPageDetail in
 * context.global. The node reports success whether or not the holder was ready.
 */
package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.NonNull;

import app.paper.edit.PaperPageDetail;
import app.remover.RemoverCacheKey;

import paper.edit.page.EditorWriter;

public class ReUploadNode extends IProcessNode {

    public ReUploadNode() {
        super("re_up");
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        ProcessOutput output = (ProcessOutput) input;
        if (output.getHolder().isReady()) {
            PaperPageDetail detail = (PaperPageDetail) context.global;
            ((EditorWriter) detail.getTag()).setBaseImage(output.getHolder().getValue());
        }
        callback.onResult(true, context, output);
    }
}
