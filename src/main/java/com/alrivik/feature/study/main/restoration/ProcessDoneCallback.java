/*
 * Process listener that asks its RestorationResultPresenter to refresh the result image whenever a
 * node reports a result. The other callbacks do nothing.
 */
package com.alrivik.feature.study.main.restoration;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ProcessListener;

class ProcessDoneCallback implements ProcessListener {
    final RestorationResultPresenter presenter;

    ProcessDoneCallback(RestorationResultPresenter instance) {
        this.presenter = instance;
    }


    @Override
    public void onStart() {

    }

    @Override
    public void onNodeResult(boolean isSuccess, @Nullable IProcessNode<?, ?, ?> node) {
        // Runs whatever isSuccess is, so the presenter redraws after failed nodes too.
        RestorationResultPresenter.updateResultImage(presenter);
    }

    @Override
    public void onNodeMessage(int what, IProcessNode node, Object msg) {

    }

    @Override
    public void onNodeCancel(IProcessNode node) {

    }

    @Override
    public void onNodeFinish(IProcessNode node) {

    }
}
