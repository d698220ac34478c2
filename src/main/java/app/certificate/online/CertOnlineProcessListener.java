/*
 * Process listener that bridges a node pipeline result into an Rx ObservableEmitter for a
 * CertOnlineTask. Only onNodeResult acts: success emits the task's certificateParams and
 * completes, and failure emits an RxCustomException with code -198.
 */
package app.certificate.online;

import app.walle.ProcessListener;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.ui.resource.ResourceUtil;

// 处理结果监听器
public final class CertOnlineProcessListener implements ProcessListener {
    public final CertOnlineTask task;
    public final io.reactivex.ObservableEmitter emitter;

    public CertOnlineProcessListener(CertOnlineTask task, io.reactivex.ObservableEmitter emitter) {
        this.task = task;
        this.emitter = emitter;
    }

    @Override
    public void onStart() {
    }

    @Override
    public final void onNodeResult(boolean success, IProcessNode node) {
        // The task is used through its BaseCertificateProcessor type, which provides both
        // certificateParams and engineErrorLiveData.
        BaseCertificateProcessor processor = this.task;
        io.reactivex.Emitter emitter1 = emitter;
        if (success) {
            emitter1.onNext(processor.certificateParams);
            emitter1.onComplete();
            ULog.i("CertNOnlineTask", "在线抠图请求: success");
        } else {
            final String nodeName = node.getNodeName();
            // The message is a localized template filled with the failing node's name and that
            // node's own error message.
            final String errorMsg = String.format(
                    ResourceUtil.getString(R.string.CertificateNewOnlineTaskManager_dae5a37d),
                    nodeName, node.getErrorMessage());
            // Only a failing filter_upload node is also surfaced through engineErrorLiveData;
            // every other node reaches subscribers only through the Rx error.
            if ("filter_upload".equals(nodeName)) {
                processor.engineErrorLiveData.postValue(new Throwable(errorMsg));
            }
            ULog.i("CertNOnlineTask", errorMsg);
            emitter1.onError(new RxCustomException(-198, errorMsg));
        }
    }

    @Override
    public void onNodeMessage(int code, IProcessNode node, Object message) {
    }

    @Override
    public void onNodeFinish(IProcessNode node) {
    }

    @Override
    public void onNodeCancel(IProcessNode node) {
    }
}
