/*
 * Process listener that, on each node result, shows an error toast if the node failed and then has
 * the presenter refresh the result image. Apart from that failure toast it behaves like
 * ProcessDoneCallback, and its other callbacks are empty.
 */
package com.alrivik.feature.study.main.restoration;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.walle.ProcessListener;

class ProcessResultCallback implements ProcessListener {
    final RestorationResultPresenter presenter;

    ProcessResultCallback(RestorationResultPresenter instance) {
        this.presenter = instance;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onNodeResult(boolean isSuccess, @Nullable IProcessNode<?, ?, ?> node) {
        if (!isSuccess) {
            // The toast appears first, but the refresh below still runs after a failure.
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.RestorationResultWindowPresenter_f7dfb2f8), 1);
        }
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
