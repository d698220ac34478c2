/*
 * Sends page edit requests to a PaperSession and acts on single pages picked by their preview view
 * model. The submitUpdate overloads queue requests through enqueueRequest. The per-page methods
 * look the page up in the session's page store by the view model's page model. When the view model
 * is null or its page is not found, they do nothing, or return an already-completed FALSE future.
 */
package paper.result.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.domain.PaperSession;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.PageReorderRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.PageReplaceAllRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.PageSelectRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateFilter;

import java.util.Collections;
import java.util.List;

public class PaperPageUpdater {

    @NonNull
    private final PaperSession paperEditor;

    public PaperPageUpdater(@NonNull PaperSession paperEditor) {
        this.paperEditor = paperEditor;
    }

    @Nullable
    private PaperPage findPage(PagePreviewViewModel<PaperPageModel> viewModel) {
        // A null view model short-circuits to null before any lookup. Otherwise the result is the
        // first page found for the one key, or null if none is found.
        if (viewModel == null) {
            return null;
        }
        List<PaperPage> paperPages = paperEditor.getPageStore().getPagesByKeys(Collections.singletonList(viewModel.getPageModel()));
        return paperPages.isEmpty() ? null : paperPages.get(0);
    }

    public void submitUpdate(PageSelectRequest updateModel){
        paperEditor.enqueueRequest(updateModel);
    }

    public void submitUpdate(PageUpdateFilter filterModel){
        paperEditor.enqueueRequest(filterModel);
    }

    public void submitUpdate(PageReorderRequest formatModel){
        paperEditor.enqueueRequest(formatModel);
    }

    public void submitUpdate(PageReplaceAllRequest replaceAllModel){
        paperEditor.enqueueRequest(replaceAllModel);
    }

    @UiThread
    public void setPageTimestamp(PagePreviewViewModel<PaperPageModel> viewModel, long timeMs) {
        // A page that cannot be found is silently skipped, and no timeout is set.
        PaperPage paperPage = findPage(viewModel);
        if (paperPage != null) {
            paperPage.setTaskTimeout(timeMs);
        }
    }

    @UiThread
    public void commitPage(PagePreviewViewModel<PaperPageModel> viewModel) {
        PaperPage paperPage = findPage(viewModel);
        if (paperPage != null) {
            paperPage.commitPending();
        }
    }

    /**
     * Null or empty input returns early. Keys that are not in the store are skipped, because only
     * pages the store returns get committed.
     */
    public void commitPages(List<PaperPageModel> pages) {
        if (pages == null || pages.isEmpty()) {
            return;
        }
        List<PaperPage> paperPages = paperEditor.getPageStore().getPagesByKeys(pages);
        for (PaperPage paperPage : paperPages) {
            paperPage.commitPending();
        }
    }

    public void submitUpdate(EditRequest editModel) {
        paperEditor.enqueueRequest(editModel);
    }

    @UiThread
    public ListenableFuture<Boolean> checkPageReady(PagePreviewViewModel<PaperPageModel> viewModel) {
        PaperPage paperPage = findPage(viewModel);
        if (paperPage == null) {
            // A missing page yields a completed FALSE future, so callers can handle it the same
            // way as a page that is not ready.
            return Futures.immediateFuture(Boolean.FALSE);
        }
        return paperPage.checkApplyFinish();
    }

    @UiThread
    public ListenableFuture<Boolean> checkPageSaved(PagePreviewViewModel<PaperPageModel> viewModel) {
        // This check uses the page's check future, while checkPageReady uses checkApplyFinish.
        PaperPage paperPage = findPage(viewModel);
        if (paperPage == null) {
            return Futures.immediateFuture(Boolean.FALSE);
        }
        return paperPage.getCheckFuture();
    }

    /**
     * Unlike submitUpdate, this calls applyRequest directly instead of enqueueing the request, and
     * returns that call's boolean.
     */
    public boolean canSubmit(EditRequest request) {
        return paperEditor.applyRequest(request);
    }

}
