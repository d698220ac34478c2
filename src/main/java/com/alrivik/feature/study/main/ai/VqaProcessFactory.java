/*
 * Chain factory that builds the same chain for any input: one ModelProcessNode named "not_model"
 * with output caching enabled, wrapped in a ChainBuilderView. Neither the input object nor the
 * node context changes what is built.
 */
package com.alrivik.feature.study.main.ai;

import app.capture.BitmapHolder;

import com.alrivik.feature.study.edit.task.process.ChainBuilderView;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;

public final class VqaProcessFactory implements ProcessChainBuilder.ChainFactory {
    @Override // com.alrivik.feature.study.edit.task.process.ProcessChainBuilder.ChainFactory
    public final ProcessChainBuilder createChain(Object obj, IProcessNode.NodeContext nodeContext) {
        // The cast throws ClassCastException for any input other than a BitmapHolder.
        BitmapHolder bitmapHolder = (BitmapHolder) obj;
        ProcessChainBuilder fromNode;
        fromNode = ProcessChainBuilder.fromNode(new ModelProcessNode("not_model").setEnableCacheOutput(true));
        return new ChainBuilderView<>(fromNode);
    }
}
