/*
 * Process listener that keeps the import context it was built with: the manager, start time, file
 * list and auto-import flag. When a node reports a result, it passes that result and the node,
 * together with the saved context, to QFilePickManager.onPaperTaskFinished. Cancel, finish,
 * message and start events are ignored.
 */
package com.alrivik.feature.filepicker.camera.file;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ProcessListener;

import java.util.List;

public final class FileImportCallback implements ProcessListener {

    public final QFilePickManager manager;

    public final long startTime;

    public final List files;

    public final boolean autoImport;

    public FileImportCallback(QFilePickManager manager, long startTime, List files, boolean auto) {
        this.manager = manager;
        this.startTime = startTime;
        this.files = files;
        this.autoImport = auto;
    }

    @Override
    public final void onNodeResult(boolean success, IProcessNode node) {
        // The success flag comes from the process; the other arguments are the fields captured at
        // construction.
        QFilePickManager.onPaperTaskFinished(this.manager, this.startTime, this.files, this.autoImport, success, node);
    }

    @Override
    public void onNodeCancel(IProcessNode node) {

    }

    @Override
    public void onNodeFinish(IProcessNode node) {

    }

    @Override
    public void onNodeMessage(int what, IProcessNode node, Object data) {

    }

    @Override
    public void onStart() {
    }

}
