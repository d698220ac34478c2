/*
 * Error consumer for DownloadNode's download chain: it stores the throwable's message as the
 * node's error message and reports failure with null output.
 */
package app.scan.detect;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.reactive.function.Consumer2;

public final class SaveErrorConsumer implements Consumer2 {
    public SaveErrorConsumer(DownloadNode downloadNode, IProcessNode.ResultCallback resultCallback, IProcessNode.NodeContext nodeContext) {
        this.node = downloadNode;
        this.resultHandler = resultCallback;
        this.nodeContext = nodeContext;
    }

    @Override
    public final void accept(Object object) {
        Throwable throwable = (Throwable) object;
        // For errors thrown by DownloadSaveMapper the message is download_error or
        // save_file_error; a throwable created without a message sets null.
        this.node.setErrorMessage(throwable.getMessage());
        this.resultHandler.onResult(false, this.nodeContext, null);
    }

    public final DownloadNode node;
    public final IProcessNode.ResultCallback resultHandler;
    public final IProcessNode.NodeContext nodeContext;
}
