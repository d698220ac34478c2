/*
 * Process node that takes an ImageItem2 input and reports success at once with a null output, so a
 * chain ending in it completes without changing the image.
 */
package com.alrivik.feature.study.main.ai;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.ImageItem2;

class AiStubProcessNode extends IProcessNode {

    AiStubProcessNode(VqaImageInfoFactory vqaImageInfoFactory, String name) {
        super(name);
    }

    @Override // com.alrivik.feature.study.edit.task.process.IProcessNode
    protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object input, @NonNull IProcessNode.ResultCallback resultCallback) {
        // The cast throws ClassCastException if the chain feeds anything other than an ImageItem2.
        ImageItem2 imageItem2 = (ImageItem2) input;
        // Pass-through node: succeeds without producing an output.
        resultCallback.onResult(true, nodeContext, null);
    }
}
