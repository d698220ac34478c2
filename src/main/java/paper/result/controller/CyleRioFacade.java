/*
 * Thin facade over one PaperSession: each method forwards to a session call, some under a
 * different name. The status getters return page-to-future maps built by the session. The filtered
 * variants first call applyToAll or applyToPages and then collect, so results come from the
 * session after that apply step. createPageHolders and createAllPageHolders run on the UI thread.
 * They build one preview view model per stored page and hold the page store's lock while reading
 * and binding the pages.
 */
package paper.result.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.LifecycleOwner;

import app.context2.Logger2;
import app.paper.result.PanelMode;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.domain.PagesSessionListener;
import com.alrivik.feature.study.edit.result.domain.PageStateHolder;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.domain.PaperSession;
import com.alrivik.feature.study.edit.result.domain.data.FinishStateController;
import com.alrivik.feature.study.edit.result.domain.model.update.AddPagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.DeletePagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ReplacePageRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.UpdateModelBuilder;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import paper.task2.PaperReadyCheck;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Executor;

public class CyleRioFacade {

    private final PaperSession editor;

    /**
     * The session passed here is the only state, so every facade shares whatever state that
     * session holds.
     */
    public CyleRioFacade(@NonNull PaperSession editor) {
        this.editor = editor;
    }

    public PaperSession getEditor() {
        return editor;
    }

    /**
     * The flag goes straight to setMuted; nothing else changes here.
     */
    public void setAutoSave(boolean disabled) {
        editor.setMuted(disabled);
    }

    public void setExportFlag(@SessionItem.EXPORT_FLAG long exportFlags) {
        editor.setExportFlags(exportFlags);
    }

    public void flush() {
        editor.releaseAll();
    }

    public void setTaskHandler(PaperReadyCheck handler) {
        editor.setListener(handler);
    }

    @NonNull
    public ListenableFuture<Boolean> getSaveStatus() {
        return editor.checkAllPages();
    }

    @NonNull
    public LinkedHashMap<PaperPageModel, ListenableFuture<Boolean>> getAllPageStatuses() {
        return editor.collectAllPageResults();
    }

    @NonNull
    public LinkedHashMap<PaperPageModel, ListenableFuture<Boolean>> getPageStatuses() {
        // Same as getPageStatusesFiltered(false). The apply call runs before the collect call, so
        // the futures are collected after it.
        editor.applyToAll(false);
        return editor.collectAllPageResults();
    }

    @NonNull
    public LinkedHashMap<PaperPageModel, ListenableFuture<Boolean>> getPageStatusesFiltered(boolean includeFiltered) {
        editor.applyToAll(includeFiltered);
        return editor.collectAllPageResults();
    }

    @NonNull
    public LinkedHashMap<PaperPageModel, ListenableFuture<Boolean>> getStatusesFor(List<PaperPageModel> statusTargets) {
        return editor.collectPageResultsFor(statusTargets);
    }

    @Deprecated
    public void replacePage(@NonNull PaperPageModel pageModel, @NonNull PaperPageModel newPageModel, @Nullable PaperNodeTask applyTask) {
        editor.mergePages(pageModel, newPageModel, applyTask);
    }

    /**
     * The same node ids pick the pages to apply to and the pages whose futures are collected.
     */
    public LinkedHashMap<PaperPageModel, ListenableFuture<Boolean>> getSetPageStatuses(LinkedHashSet<String> nodeIds, boolean includeFiltered) {
        editor.applyToPages(nodeIds, includeFiltered);
        return editor.collectPageResults(nodeIds);
    }

    public PaperFilterType getSessionInfo() {
        return editor.getPageData();
    }

    @NonNull
    public PageStateHolder getPageStore() {
        return editor.getPageStateHolder();
    }

    @UiThread
    public List<PagePreviewViewModel<PaperPageModel>> createPageHolders(@NonNull CyleRioContext editContext, @NonNull LifecycleOwner lifecycleOwner, @NonNull List<PaperPageModel> pages) {
        ArrayList<PagePreviewViewModel<PaperPageModel>> viewModels = new ArrayList<>();
        // The lock is held across both the lookup and the binding, so the pages are read and bound
        // under one hold.
        synchronized (editor.getPageStore().getLock()) {
            List<PaperPage> paperPages = editor.getPageStore().getPagesByKeys(pages);
            for (PaperPage paperPage : paperPages) {
                PagePreviewViewModel<PaperPageModel> viewModel = new PagePreviewViewModel<>(editContext, lifecycleOwner);
                viewModel.bindPage(paperPage);
                viewModels.add(viewModel);
            }
        }
        // If some requested keys are not found in the store, the counts differ, for example 3
        // pages requested but 2 view models built. Logger2.check reports this, and the shorter
        // list is still returned.
        Logger2.check(pages.size() == viewModels.size());
        return viewModels;
    }

    @UiThread
    public List<PagePreviewViewModel<PaperPageModel>> createAllPageHolders(@NonNull CyleRioContext editContext, @NonNull LifecycleOwner lifecycleOwner) {
        ArrayList<PagePreviewViewModel<PaperPageModel>> viewModels = new ArrayList<>();
        synchronized (editor.getPageStore().getLock()) {
            List<PaperPage> paperPages = editor.getPageStore().getPages();
            for (PaperPage paperPage : paperPages) {
                PagePreviewViewModel<PaperPageModel> viewModel = new PagePreviewViewModel<>(editContext, lifecycleOwner);
                viewModel.bindPage(paperPage);
                viewModels.add(viewModel);
            }
        }
        return viewModels;
    }


    public void applyUpdate(UpdateModelBuilder updater) {
        editor.applyUpdate(updater);
    }

    public void applyUpdate(AddPagesRequest updater) {
        editor.applyUpdate(updater);
    }

    public void applyUpdate(ReplacePageRequest updater) {
        editor.applyUpdate(updater);
    }

    /**
     * Deletion goes through the same session applyUpdate family as the other update requests.
     */
    public void applyGroupUpdate(DeletePagesRequest deleteModel) {
        editor.applyUpdate(deleteModel);
    }

    /**
     * Pairs with setTaskHandler; both use the session's listener accessors.
     */
    @Nullable
    public PaperReadyCheck getRecoverInfo() {
        return editor.getListener();
    }

    /**
     * A null page_id set is passed on unchanged to exportPages.
     */
    public FinishStateController getDataSource(@NonNull PanelMode mode, @Nullable LinkedHashSet<String> page_id) {
        return editor.exportPages(mode, page_id);
    }

    /**
     * Only registers the listener with the executor it should be notified on; no task is started
     * here.
     */
    public void runTask(PagesSessionListener listener, Executor executor) {
        editor.addListener(listener, executor);
    }

    /**
     * Clears the session's task queue directly.
     */
    public void resetCache() {
        editor.getTaskQueue().clear();
    }
}
