/*
 * Process listener that branches on a node result. On failure it shows a common toast built from a
 * string resource; on success it runs the callback. Other callbacks are ignored.
 */
package app.translate2;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.walle.ProcessListener;

public final class ToastOnFailureListener implements ProcessListener {
    public final Runnable callback;

    public ToastOnFailureListener(final Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        // ignore
    }

    @Override
    public final void onNodeResult(boolean success, IProcessNode node) {
        if(!success) {
            // On this branch the callback is not run, so the toast is the only response to a
            // failed result.
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.TransResultPresenter_041f40dc), 1);
        } else {
            // Only reached when success is true.
            callback.run();
        }
    }

    @Override
    public void onNodeMessage(int msg, IProcessNode node, Object data) {
        // ignore
    }

    @Override
    public void onNodeCancel(IProcessNode node) {
        // ignore
    }

    @Override
    public void onNodeFinish(IProcessNode node) {
        // ignore
    }

}
