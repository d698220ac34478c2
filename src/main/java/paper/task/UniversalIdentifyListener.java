package paper.task;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.universal.result.model.UniversalIdentifyDirectModel;

import app.walle.ProcessListener;

/**
 * Listener of the universal-identify task: a node result goes to
 * {@link UniversalIdentifyDirectModel#startRecognize}, which sends an empty result when the
 * chain failed (a success is handled by the chain's last node).
 */
public final class UniversalIdentifyListener implements ProcessListener {

    private final UniversalIdentifyDirectModel model;
    private final boolean withRect;

    public UniversalIdentifyListener(UniversalIdentifyDirectModel model, boolean withRect) {
        this.model = model;
        this.withRect = withRect;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeResult(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
        UniversalIdentifyDirectModel.startRecognize(model, withRect, success, node);
    }

    @Override
    public void onNodeMessage(int messageId, IProcessNode<?, ?, ?> node, Object payload) {
    }

    @Override
    public void onNodeFinish(@Nullable IProcessNode<?, ?, ?> node) {
    }

    @Override
    public void onNodeCancel(IProcessNode<?, ?, ?> node) {
    }
}
