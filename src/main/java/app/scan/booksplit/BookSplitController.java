package app.scan.booksplit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioPageHandler;
import com.alrivik.feature.study.edit.result.LegacyPaperNodeTask;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.PageStateHolder;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;

import java.util.List;

/**
 * The book split of a double-page capture, and the edit session a book capture fills (ScanBookController):
 * single pages are added like any captured page, a split pair goes into the session as two pages joined
 * through replace (PaperSession.mergePages), as BookCaptureController.addDoublePages does.
 */
public class BookSplitController extends CyleRioPageHandler {

    public BookSplitController(@NonNull CyleRioContext context) {
        super(context);
    }

    /**
     * The task that goes with a split page pair into the session (CyleRioFacade.replacePage): it
     * carries the pages, whose halves the split factory has already set as their crop; the session
     * hands it both pages (DualPageModel) as its input. Tagged with the tab and the "scan_book"
     * business; an async split may be cancelled when a newer capture replaces it.
     */
    @NonNull
    public static LegacyPaperNodeTask buildSplitTask(String tabId, boolean async, @NonNull PaperPageModel.PageModelWrapper secondPage) {
        LegacyPaperNodeTask task = new LegacyPaperNodeTask(ProcessChainBuilder.fromValue(secondPage.getPageModel(), PaperPageModel.class));
        task.withBizName("scan_book");
        task.withTag(tabId);
        task.withCancelAllowed(async);
        return task;
    }

    /** Automatic processing of added pages (the auto-detected filter), as CyleRioPageHandler.setAutoSave sets it. */
    public void setAutoProcess(boolean autoProcess) {
        setAutoSave(autoProcess);
    }

    public PageStateHolder getPageStateHolder() {
        return getPageModel();
    }

    public CyleRioContext getEditContext() {
        return getContext();
    }

    public synchronized boolean isEmpty() {
        return getResults().isEmpty();
    }

    /** Single pages, added to the session like other captured pages (buildResults). */
    public List<PaperPageModel> addPages(List<PaperPageModel.PageModelWrapper> pages, boolean flag) {
        return buildResults(pages, flag);
    }

    /** A pair whose halves are final (flagged by the split): both pages go in without a split task. */
    public void commitSplit(@NonNull PaperPageModel.PageModelWrapper primary, @NonNull PaperPageModel.PageModelWrapper secondary) {
        addPair(primary, secondary, null);
    }

    /** A pair still to be split: both pages go in with the split task of the second page. */
    public void splitAndCommit(@NonNull PaperPageModel.PageModelWrapper primary, @NonNull PaperPageModel.PageModelWrapper secondary, boolean async) {
        addPair(primary, secondary, buildSplitTask(context.getTabId(), async, secondary));
    }

    private void addPair(PaperPageModel.PageModelWrapper primary, PaperPageModel.PageModelWrapper secondary, LegacyPaperNodeTask splitTask) {
        applyTabInfo(primary);
        applyTabInfo(secondary);
        PaperPageModel page1 = addResult(primary);
        PaperPageModel page2 = addResult(secondary);
        resultStore.mergePages(page1, page2, splitTask);
    }
}
