/*
 * Listener that, on a node result, drops the page from the owner's tracked tasks and records it in
 * skippedNodes. Other events are ignored.
 */
package app.contour;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ProcessListener;

public final class TaskRemoveCallback implements ProcessListener {

    public final AbstractPaperNodeScheduler owner;
    public final PaperPageModel key;


    public TaskRemoveCallback(AbstractPaperNodeScheduler owner, PaperPageModel key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void onNodeResult(boolean success, IProcessNode node) {
        // Fires whether the node succeeded or not; repeated calls are harmless because removing
        // and re-adding the same key changes nothing further.
        owner.tasksByNode.remove(key);
        owner.skippedNodes.add(key);
    }

    @Override
    public void onNodeMessage(int progress, IProcessNode node, Object data) {
    }

    @Override
    public void onNodeFinish(IProcessNode node) {
    }

    @Override
    public void onNodeCancel(IProcessNode node) {
    }

    @Override
    public void onStart() {
    }
}
