/*
 * Process listener that RestorationTask attaches to each task it creates. It reacts only to a
 * failed node result, which shows a toast built from a string resource. Successful results and
 * every other callback are ignored.
 */
package com.alrivik.feature.study.main.restoration;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.walle.ProcessListener;

class PreProcessCallback implements ProcessListener {
    /**
     * The task argument is accepted but not kept.
     */
    PreProcessCallback(RestorationTask task) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onNodeResult(boolean isSuccess, @Nullable IProcessNode<?, ?, ?> node) {
        if (!isSuccess) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.RestorationPreProcessManager_b699258e), 1);
        }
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
