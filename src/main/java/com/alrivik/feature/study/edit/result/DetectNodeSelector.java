package com.alrivik.feature.study.edit.result;

import app.capture.PaperInfo;
import image.meta.MockFilterNode;
import app.paper.edit.PaperPageDetail;
import app.camera.request.FilterUploadNode2;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NodeFactory;

/**
 * Picks the filter node for a page. It uses the mock node when a task result already exists, and
 * uploads otherwise.
 */
public final class DetectNodeSelector implements NodeFactory {
    public final PaperPageDetail page;

    public DetectNodeSelector(PaperPageDetail page) {
        this.page = page;
    }

    @Override
    public IProcessNode createNode(Object preValue, IProcessNode.NodeContext nodeContext) {
        PaperInfo info = (PaperInfo) preValue;
        // Only the page's markup (the session's active task) decides the branch. The incoming
        // PaperInfo is cast but never read.
        if (page.getMarkup() != null) {
            return new MockFilterNode<>();
        } else {
            return new FilterUploadNode2<>();
        }
    }
}
