/*
 * Base for the batch edit cases. It holds one document session, the page and image operators built
 * on that session, and a delay handler that subclasses post timed edit steps to. initDocument must
 * run before either operator is used, because both are created from the new session. release
 * cancels pending steps and frees the session.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.test.DelayActionHandler;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;
import com.alrivik.feature.study.edit.result.domain.PaperSession;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.edit.CyleRioFilterManager;
import app.callback8.RequestRegistry;
import paper.result.controller.PaperPageUpdater;
import paper.result.controller.CyleRioFacade;

public abstract class AbstractEditTask implements CaseProcessor {

    protected PaperSession documentModel;
    protected final DelayActionHandler delayHandler =
            new DelayActionHandler();
    protected PaperPageUpdater pageOperator;
    protected CyleRioFacade imageOperator;

    /**
     * Any earlier session is released first, so a rerun starts from a fresh document. The session
     * is then built, and the page and image operators are created over it.
     */
    protected void initDocument() {
        if (documentModel != null) {
            documentModel.releaseAll();
            documentModel = null;
        }
        CyleRioFilterManager displayFilterManager = new CyleRioFilterManager("scan_document",
                -1);
        EditSessionConfig config = new EditSessionConfig("scan_document", displayFilterManager);
        RequestRegistry taskConfig = new RequestRegistry();
        taskConfig.values.put("request_time", 100L);
        config.setActiveTask(taskConfig);
        documentModel = new PaperSession(config);
        pageOperator = new PaperPageUpdater(documentModel);
        imageOperator = new CyleRioFacade(documentModel);
    }

    @Override
    public void release() {
       // Cancelling first drops queued steps before the session they would edit is released and
       // the field is set to null.
       delayHandler.cancel();
       if (documentModel != null) {
           documentModel.releaseAll();
           documentModel = null;
       }
    }

}
