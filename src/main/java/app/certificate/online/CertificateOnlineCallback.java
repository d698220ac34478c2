/*
 * Forwards a process pipeline's outcome to an RxJava emitter. Success emits the task's
 * certificateParams and completes. Failure formats a localized message from the failing node's
 * name and error, logs it and errors the emitter. Only onNodeResult has a body.
 */
package app.certificate.online;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.ui.resource.ResourceUtil;

import app.walle.ProcessListener;
import io.reactivex.ObservableEmitter;

public final class CertificateOnlineCallback implements ProcessListener {
    public final CertificateMattingTask task;
    public final ObservableEmitter emitter;

    public CertificateOnlineCallback(final CertificateMattingTask task, final ObservableEmitter emitter) {
        this.task = task;
        this.emitter = emitter;
    }

    @Override
    public void onNodeResult(final boolean isSuccess, final IProcessNode node) {
        if (isSuccess) {
            emitter.onNext(task.certificateParams);
            emitter.onComplete();
            // Logged after emitting, so subscriber work triggered by onNext may run first.
            ULog.i("Certificate-online", "在线抠图请求: success");
        } else {
            final String nodeName = node.getNodeName();
            final String errMsg = String.format(
                    ResourceUtil.getString(R.string.CertificateOnlineTaskManager_402cfa19),
                    nodeName,
                    node.getErrorMessage());
            // Only a filter_upload failure is also posted to engineErrorLiveData; other node
            // failures reach just the emitter.
            if ("filter_upload".equals(nodeName)) {
                task.engineErrorLiveData.postValue(new Throwable(errMsg));
            }
            ULog.i("Certificate-online", errMsg);
            // Every node failure from this callback carries the fixed code -198.
            final RxCustomException error = new RxCustomException(-198, errMsg);
            emitter.onError(error);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeFinish(final IProcessNode node) {
    }

    @Override
    public void onNodeCancel(final IProcessNode node) {
    }

    @Override
    public void onNodeMessage(int type, final IProcessNode fromNode, final Object message) {
    }
}
