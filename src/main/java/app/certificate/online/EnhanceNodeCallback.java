/*
 * Bridges a processing-node listener to an Rx emitter. Only onNodeResult acts, and it ends the
 * stream either with one bitmap followed by completion or with an error coded -199.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import app.walle.ProcessListener;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

public final class EnhanceNodeCallback implements ProcessListener {
    public final io.reactivex.ObservableEmitter emitter;

    public EnhanceNodeCallback(io.reactivex.ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onNodeCancel(IProcessNode iProcessNode) {
    }

    /**
     * A null node or a failed result produces an error. On success the node's output is consumed;
     * a null bitmap is also reported as an error, and the early return keeps onNext from running.
     */
    @Override
    public final void onNodeResult(boolean success, IProcessNode iProcessNode) {
        io.reactivex.Emitter emitter = this.emitter;
        if (iProcessNode == null) {
            emitter.onError(new RxCustomException(-199, "enhance\u7b97\u6cd5\u5f02\u5e38\uff1aPaperNodeTask\u5f02\u5e38"));
        } else if (success) {
            Bitmap bitmap = (Bitmap) iProcessNode.consume();
            if (bitmap == null) {
                emitter.onError(new RxCustomException(-199, "enhance\u7b97\u6cd5\u5f02\u5e38: enhance mix bitmap == null"));
                return;
            }
            emitter.onNext(bitmap);
            emitter.onComplete();
        } else {
            emitter.onError(new RxCustomException(-199, "enhance\u7b97\u6cd5\u5f02\u5e38: " + iProcessNode.getErrorMessage()));
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeMessage(int type, IProcessNode iProcessNode, Object payload) {
    }

    @Override
    public void onNodeFinish(IProcessNode iProcessNode) {
    }
}
