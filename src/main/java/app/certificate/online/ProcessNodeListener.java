/*
 * Bridges a processing node's result into an RxJava emitter. A successful node yields its consumed
 * bitmap and then completion; each failure becomes an RxCustomException with code -199.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ProcessListener;

import io.reactivex.ObservableEmitter;

public final
class ProcessNodeListener
        implements ProcessListener {

    public final ObservableEmitter emitter;

    public ProcessNodeListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onNodeResult(boolean success, IProcessNode node) {
        ObservableEmitter emitter = this.emitter;
        // A null node fails the stream before success is checked.
        if (node == null) {
            RxCustomException ex = new RxCustomException(-199, "enhance算法异常：PaperNodeTask异常");
            emitter.onError(ex);
            return;
        }
        if (success) {
            Bitmap resultBmp = (Bitmap) node.consume();
            // Success alone is not enough: a null consumed bitmap is still an error.
            if (resultBmp == null) {
                RxCustomException ex = new RxCustomException(-199, "enhance算法异常: enhance mix bitmap == null");
                emitter.onError(ex);
                return;
            }
            emitter.onNext(resultBmp);
            emitter.onComplete();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("enhance算法异常: ");
            sb.append(node.getErrorMessage());
            // The message is a fixed prefix followed by the node's own error message.
            RxCustomException ex = new RxCustomException(-199, sb.toString());
            emitter.onError(ex);
        }
    }

    /**
     * The remaining callbacks do nothing, so a cancel or finish without onNodeResult leaves the
     * emitter open.
     */
    @Override
    public void onNodeMessage(int value, IProcessNode node, Object jsonObj) {}

    @Override
    public void onNodeCancel(IProcessNode node) {}

    @Override
    public void onNodeFinish(IProcessNode node) {}

    @Override
    public void onStart() {}
}
