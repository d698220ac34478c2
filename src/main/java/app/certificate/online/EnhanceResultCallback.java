/*
 * Adapts a pipeline listener to an Rx emitter. Only onNodeResult does anything: it emits the
 * node's bitmap and completes, or it signals an error.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import app.walle.ProcessListener;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

class EnhanceResultCallback implements ProcessListener {

    final io.reactivex.ObservableEmitter emitter;

    EnhanceResultCallback(CertBaseTask task, io.reactivex.ObservableEmitter emitterVar) {
        this.emitter = emitterVar;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeResult(boolean success, @Nullable IProcessNode processNode) {
        io.reactivex.Emitter emitter2 = this.emitter;
        // With no node there is nothing to read from, so a plain Throwable is emitted.
        if (processNode == null) {
            emitter2.onError(new Throwable("enhance\u7b97\u6cd5\u5f02\u5e38\uff1aPaperNodeTask\u5f02\u5e38"));
            return;
        }
        if (success) {
            // consume takes the node's output. A success that yields no bitmap is still turned
            // into error -199.
            Bitmap bitmap = (Bitmap) processNode.consume();
            if (bitmap == null) {
                emitter2.onError(new RxCustomException(-199, "enhance\u7b97\u6cd5\u5f02\u5e38: enhance mix bitmap == null"));
                return;
            } else {
                emitter2.onNext(bitmap);
                emitter2.onComplete();
                return;
            }
        }
        // A failed node is reported with the same code -199 and the node's own error message.
        emitter2.onError(new RxCustomException(-199, "enhance\u7b97\u6cd5\u5f02\u5e38: " + processNode.getErrorMessage()));
    }

    @Override
    public void onNodeMessage(int messageId, IProcessNode processNode, Object payload) {
    }

    @Override
    public void onNodeCancel(IProcessNode processNode) {
    }

    @Override
    public void onNodeFinish(IProcessNode processNode) {
    }
}
