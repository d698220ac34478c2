/*
 * Crop context whose refreshAsync queues PaperTopicController.refreshPageCount for the owning
 * controller on ThreadManager queue 2, so the refresh runs later rather than inside the caller.
 */
package app.cylerio.topic;

import topicadjust.CropContext;

import com.ucweb.common.util.thread.ThreadManager;

public final class WorkerTask implements CropContext {
    public final PaperTopicController owner;

    public WorkerTask(PaperTopicController owner) {
        this.owner = owner;
    }

    public final void refreshAsync() {
        PaperTopicController owner = this.owner;
        Runnable task = () -> PaperTopicController.refreshPageCount(owner);
        ThreadManager.post(2, task);
    }
}
