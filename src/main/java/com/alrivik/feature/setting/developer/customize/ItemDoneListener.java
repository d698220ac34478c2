package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ProcessListener;

/**
 * Listener of one file's upload task in OSSUploadDialog: the task's result goes to onItemDone, which
 * keeps the shared success flag and advances the progress bar.
 */
final class ItemDoneListener implements ProcessListener {
    private final OSSUploadDialog dialog;
    private final boolean[] success;

    ItemDoneListener(OSSUploadDialog dialog, boolean[] success) {
        this.dialog = dialog;
        this.success = success;
    }

    @Override
    public void onNodeCancel(IProcessNode<?, ?, ?> node) {
    }

    @Override
    public void onNodeFinish(IProcessNode<?, ?, ?> node) {
    }

    @Override
    public void onNodeMessage(int messageId, IProcessNode<?, ?, ?> node, Object payload) {
    }

    @Override
    public void onNodeResult(boolean result, IProcessNode<?, ?, ?> node) {
        OSSUploadDialog.onItemDone(dialog, success, result, node);
    }

    @Override
    public void onStart() {
    }
}
