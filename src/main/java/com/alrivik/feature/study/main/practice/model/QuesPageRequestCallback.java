/*
 * Bridges a process pipeline's listener events to a coroutine waiting for a boolean. A node result
 * or a finish is reported to QuesPageModel.onRequestFinished before the continuation is resumed. A
 * result counts as success only if the node's consumed value is a RequestState2.
 */
package com.alrivik.feature.study.main.practice.model;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.practice.model.request.RequestState2;

import kotlin.Result;
import kotlin.coroutines.Continuation;

import app.walle.ProcessListener;

public final class QuesPageRequestCallback implements ProcessListener {
    final QuesPageModel model;
    final Continuation<Boolean> continuation;

    QuesPageRequestCallback(QuesPageModel questionModel, Continuation<? super Boolean> continuation) {
        this.model = questionModel;
        // Unchecked cast; resuming with a Boolean satisfies any supertype bound on the
        // continuation.
        this.continuation = (Continuation<Boolean>) continuation;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeResult(boolean result, IProcessNode<?, ?, ?> node) {
        if (result) {
            Object value = null;
            if (node != null) {
                // A null node leaves the value null, which fails the instanceof check below.
                value = node.consume();
            }
            if (value instanceof RequestState2) {
                QuesPageModel.onRequestFinished(model, true, (RequestState2) value);
            } else {
                result = false;
                QuesPageModel.onRequestFinished(model, false, null);
            }
        } else {
            QuesPageModel.onRequestFinished(model, false, null);
        }
        // The continuation is resumed with the same outcome the model was told.
        this.continuation.resumeWith(result);
    }

    @Override
    public void onNodeMessage(int msg, IProcessNode node, Object data) {

    }

    @Override
    public void onNodeCancel(IProcessNode node) {

    }

    @Override
    public void onNodeFinish(IProcessNode<?, ?, ?> node){
        // A finish always reports failure with no state and resumes with false.
        Continuation<Boolean> cont = this.continuation;
        QuesPageModel.onRequestFinished(model,false,null);
        Boolean value = false;
        Object result = value;
        cont.resumeWith(result);
    }
}
