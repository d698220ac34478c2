/*
 * Entry point that decides whether a page's result needs processing at all. A rectify task whose
 * page info has an empty state goes through a single pass-through node. Every other page runs the
 * manual release check, then HdDownloadFactory, then ProcessChainFactory, nested as one step.
 */
package com.alrivik.feature.study.edit.result;

import app.scan.detect.ManualReleaseCheckNode;
import app.calnezo.PassThroughNode;
import paper.edit.page.PageEditState;
import app.paper.edit.PaperPageDetail;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NestedChainBuilder;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;

public final class ResultEntryFactory implements ProcessChainBuilder.ChainFactory {

    @Override
    public ProcessChainBuilder createChain(Object preValue, IProcessNode.NodeContext nodeContext) {
        PaperPageDetail page = (PaperPageDetail) nodeContext.global;
        PageEditState nodeTask = page.getNodeTask();
        ProcessChainBuilder chain;
        // Both conditions are needed to skip. A rectify task with any recorded state, or any
        // non-rectify task, still runs the full chain.
        if (nodeTask.isRectify() && page.getInfo().getState().isEmpty()) {
            chain = ProcessChainBuilder.fromNode(new PassThroughNode<>());
        } else {
            chain = ProcessChainBuilder.fromNode(new ManualReleaseCheckNode())
                    .thenChainFactory(new HdDownloadFactory())
                    .thenChainFactory(new ProcessChainFactory());
            chain = new NestedChainBuilder<>(chain);

        }
        return chain;
    }
}
