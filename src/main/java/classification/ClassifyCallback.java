package classification;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.classify.CyleRioResultWrapper;
import com.alrivik.feature.study.edit.classify.PaperClassifyProcessor;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ProcessListener;

/**
 * Listens to a page's classify task and hands its last node's result to
 * PaperClassifyProcessor.applyClassifyResult, which sets the page's classification and posts the
 * banner. A failed task still resets the page (applyClassifyResult with the node it ended at).
 */
public class ClassifyCallback implements ProcessListener {
    private final PaperClassifyProcessor scheduler;
    private final PaperPageModel model;
    private final PagePreviewViewModel<PaperPageModel> session;
    private final CyleRioResultWrapper result;

    public ClassifyCallback(PaperClassifyProcessor scheduler, PaperPageModel model, PagePreviewViewModel<PaperPageModel> session, CyleRioResultWrapper result) {
        this.scheduler = scheduler;
        this.model = model;
        this.session = session;
        this.result = result;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeResult(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
        PaperClassifyProcessor.applyClassifyResult(scheduler, model, session, result, !success, node);
    }

    @Override
    public void onNodeMessage(int messageId, IProcessNode<?, ?, ?> node, Object payload) {
    }

    @Override
    public void onNodeCancel(IProcessNode<?, ?, ?> node) {
    }

    @Override
    public void onNodeFinish(@Nullable IProcessNode<?, ?, ?> node) {
    }
}
