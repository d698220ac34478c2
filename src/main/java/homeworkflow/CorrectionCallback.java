package homeworkflow;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.homework.correct.HomeworkCorrectTabManager;

import app.walle.ProcessListener;

/**
 * Listens to the homework tab's auto-crop chain and hands its result (the cropped image) back to
 * the tab, which submits it for correction.
 */
public final class CorrectionCallback implements ProcessListener {
    public final HomeworkCorrectTabManager manager;
    public final String imagePath;

    public CorrectionCallback(HomeworkCorrectTabManager manager, String imagePath) {
        this.manager = manager;
        this.imagePath = imagePath;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeResult(boolean success, IProcessNode<?, ?, ?> node) {
        HomeworkCorrectTabManager.onAutoCropResult(manager, imagePath, success, node);
    }

    @Override
    public void onNodeMessage(int messageId, IProcessNode<?, ?, ?> node, Object payload) {
    }

    @Override
    public void onNodeFinish(IProcessNode<?, ?, ?> node) {
    }

    @Override
    public void onNodeCancel(IProcessNode<?, ?, ?> node) {
    }
}
