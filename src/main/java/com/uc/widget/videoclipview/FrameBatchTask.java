/*
 * Acts as the batch callback of one frame-decoding worker, remembering the loader that started it,
 * that worker, and the batch of requests it was started with.
 */
package com.uc.widget.videoclipview;

import java.util.List;

class FrameBatchTask implements AbstractVideoFrameLoader.BatchCallback {
    final VideoFrameLoader owner;
    final AbstractVideoFrameLoader worker;
    final List pendingBatch;

    FrameBatchTask(VideoFrameLoader videoFrameLoader, AbstractVideoFrameLoader abstractVideoFrameLoader, List list) {
        this.owner = videoFrameLoader;
        this.worker = abstractVideoFrameLoader;
        this.pendingBatch = list;
    }
}
