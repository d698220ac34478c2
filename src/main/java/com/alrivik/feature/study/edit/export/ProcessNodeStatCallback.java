/*
 * Listener for one PaperNodeTask queued by ImageCollectManager.collectImages. Only a successful
 * node result produces output: a paper_process_image stat event carrying the task tag, session id,
 * page id and the page state's result type as origin_url. The start, finish, message and cancel
 * callbacks do nothing.
 */
package com.alrivik.feature.study.edit.export;

import androidx.annotation.Nullable;

import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.util.HashMap;

import app.paper.edit.PaperPageStateHolder;
import app.walle.ProcessListener;

class ProcessNodeStatCallback implements ProcessListener {
    final PaperNodeTask task;
    final PaperPageStateHolder image;

    ProcessNodeStatCallback(ImageCollectManager manager, PaperNodeTask task, PaperPageStateHolder image) {
        this.task = task;
        this.image = image;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeResult(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
        if (success) {
            PaperPageStateHolder imageState = image;
            // Read when the callback fires, not when the task was queued; collectImages only
            // queues pages whose state had no result type yet.
            String originUrl = imageState.getState().getResultType();
            HashMap<String, String> args = new HashMap<>();
            args.put("ev_ct", "paper_tech");
            args.put("success", "1");
            args.put("task_tag", task.getTag());
            args.put("session_id", task.getSessionId());
            args.put("source_id", imageState.getId());
            args.put("origin_url", originUrl);
            StatAgent2.onEvent(null, 19999, "paper_process_image", null, args);
        }
    }

    @Override
    public void onNodeFinish(@Nullable IProcessNode<?, ?, ?> iProcessNode) {
    }

    @Override
    public void onNodeMessage(int messageType, IProcessNode processNode, Object msg) {

    }

    @Override
    public void onNodeCancel(IProcessNode iProcessNode) {

    }
}
