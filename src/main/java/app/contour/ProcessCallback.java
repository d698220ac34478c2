/*
 * Listener attached to the contour detection task. It forwards every node result, together with
 * the task and view model it was built with, to ContourDetectTask.handleResult. Message, finish,
 * cancel and start events are ignored.
 */
package app.contour;

import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ProcessListener;

public final class ProcessCallback implements ProcessListener {
    public final ContourDetectTask task;
    public final PagePreviewViewModel viewModel;

    public ProcessCallback(ContourDetectTask task, PagePreviewViewModel viewModel) {
        this.task = task;
        this.viewModel = viewModel;
    }

    /**
     * Runs once per node; handleResult itself filters for the node whose output is a
     * ContourResult.
     */
    @Override
    public final void onNodeResult(boolean success, IProcessNode node) {
        ContourDetectTask.handleResult(task, viewModel, success, node);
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
