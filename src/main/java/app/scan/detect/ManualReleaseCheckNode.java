package app.scan.detect;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.paper.edit.PaperPageDetail;

/**
 * 检查是否是手动释放
 */
public class ManualReleaseCheckNode extends IProcessNode<Void,
        Void, PaperPageDetail> {

    public ManualReleaseCheckNode() {
        super("ck");
    }

    @Override
    protected void processInner(@NonNull NodeContext<PaperPageDetail> nodeContext, Void input,
                                @NonNull ResultCallback<Void, PaperPageDetail> callback) {
        // Stops the chain with the "manual_release" error once the page has been released, so
        // later steps do no work on it.
        if (nodeContext.global.isReleased()) {
            setErrorMessage("manual_release");
            callback.onResult(false, nodeContext, null);
            return;
        }
        callback.onResult(true, nodeContext, null);
    }
}
