/*
 * Coordinates one paper edit session: it owns the page store, the task scheduler, the listener
 * registry and the page editor, and routes every edit request to the pages. The constructor builds
 * these in order and wires a counting listener so the config's page statistics follow inserts and
 * deletes. Requests enter through enqueueRequest: the main page screens the request first, then
 * dispatchRequest applies it to the target pages outward from the active page, commits pending
 * state by scope and broadcasts it. Structural edits go through applyUpdate to the editor, and
 * releaseAll tears everything down. Query methods return per-page futures or export state built
 * from snapshots of the page list.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.paper.edit.PaperPageGroup;
import app.paper.edit.PaperTaskScheduler;
import app.paper.result.PanelMode;
import app.paper.result.StudyEditDependencies;
import app.paper.split2.SplitCheckProcessor;
import app.scan.StringEventListener;
import app.scan.booksplit.DualPageModel;
import app.study.update.EmptyUpdateModel;
import app.study.update.OptionalResultUpdateModel;
import app.study.update.ResultUpdateModel;
import app.study.update.SimpleUpdateModel;
import app.support.MainThreadExecutor;
import app.context2.Logger2;

import topic.FactoryListener;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;
import com.alrivik.feature.study.edit.result.PagesManageManipulator;
import com.alrivik.feature.study.edit.result.CyleRioView;
import com.alrivik.feature.study.edit.result.PaperPageFactory;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.domain.data.FinishStateController;
import com.alrivik.feature.study.edit.result.domain.model.DelegatingEditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.PaperPageManager;
import com.alrivik.feature.study.edit.result.domain.model.PagesEditor;
import com.alrivik.feature.study.edit.result.domain.model.update.AddPagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.DeletePagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.SinglePageRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.MergePagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateModel;
import com.alrivik.feature.study.edit.result.domain.model.update.ReorderPagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ReplacePageRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.UpdateModelBuilder;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.testpaper.model.TopicAdjustManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Executor;

import paper.task2.PaperReadyCheck;

import resultcache.ImageCache;
import resultcache.RequestCache;

public class PaperSession implements PagesManageManipulator, PaperPageTaskMarker, StringEventListener {

    /**
     * Stored and returned as-is; this class never calls it.
     */
    private PaperReadyCheck listener;

    @NonNull
    private final PaperTaskScheduler taskQueue;

    /**
     * 上下文，包含所有页面
     */
    @NonNull
    private final PaperPageManager pageStore;

    @NonNull
    private final PagesEditor updateHandler;
    @NonNull
    private final EditSessionConfig config;


    /**
     * Always created as StudyEditDependencies, which releaseAll relies on when it casts to reach
     * the caches.
     */
    @NonNull
    private final PageStateHolder pageStateHolder;
    /**
     * Receives page-list events, including those the editor reports, and forwards them to the
     * counting listener and the broadcaster.
     */
    private final PagesListenerDispatcher listenerRegistry;
    /**
     * Receives request updates, loading and export flags, and selection changes, and serves
     * findComponent lookups.
     */
    private final PaperPageEventBroadcaster requestDispatcher;

    /**
     * Construction order matters: pageStore and taskQueue must exist before the factory, and the
     * editor is built last because it needs the factory after all its listeners are attached.
     */
    public PaperSession(@NonNull EditSessionConfig config) {
        this.config = config;
        listenerRegistry = new PagesListenerDispatcher();
        pageStore = new PaperPageManager(config);
        taskQueue = new PaperTaskScheduler(config.getTaskId());
        pageStateHolder = new StudyEditDependencies();
        // 初始化 factory
        PaperPageFactory factory = new PaperPageFactory(this.config, taskQueue, this);

        // 监听列表变化，并计数
        class PageCountListener implements PagesSessionListener, PagesManageListener {
            @Override
            public void onPagesInserted(PagesManageListener.PagesManageEvent event, @NonNull List<PaperPage> insertedPages) {
                PaperSession.this.config.countPages(PaperSession.this.pageStore.getPageModels());
            }

            @Override
            public void onPagesDeleted(PagesManageListener.PagesManageEvent event, @NonNull List<PaperPage> removedPages) {
                PaperSession.this.config.countPages(PaperSession.this.pageStore.getPageModels());
            }

            @Override
            public void onPagesReordered(PagesManageListener.PagesManageEvent event, List pages) {}

            @Override
            public void onPageReplaced(PagesManageListener.PagesManageEvent event, PaperPage oldPage, PaperPage newPage) {}

            @Override
            public void onRelease() {}
        }
        // Registered on the main-thread executor, so counters change on that thread and not on the
        // thread that edited the list.
        listenerRegistry.addListener(new PageCountListener(), MainThreadExecutor.getInstance());

        // 构建页面数据请求的分发列表
        requestDispatcher = new PaperPageEventBroadcaster();

        // Primes the broadcaster with the config and store before it joins the registry.
        requestDispatcher.onPageUpdated(this.config, this.pageStore);
        listenerRegistry.addListener(requestDispatcher, null);

        // 根据条件注册不同的 factory listener
        if (config.isLocked()) {
            requestDispatcher.addListener(new TopicAdjustManager(config.getCacheStore()));
            factory.addListener(new FactoryListener());
        }
        factory.addListener(new SplitCheckProcessor());
        updateHandler = new PagesEditor(null, this.pageStore, this.config, factory, taskQueue, this, listenerRegistry);
    }

    @NonNull
    public PaperTaskScheduler getTaskQueue() {
        return taskQueue;
    }

    public void setTaskId(String id) {
        this.taskQueue.setTag(id);
    }

    public void setMuted(boolean seed) {
        requestDispatcher.setLoading(seed);
    }

    public void setExportFlags(@SessionItem.EXPORT_FLAG long flag) {
        requestDispatcher.onExport(flag);
    }

    /**
     * Returns false when no page matches the request's model; otherwise that page decides whether
     * it accepts the update.
     */
    public boolean applyRequest(EditRequest request) {
        PaperPageModel mainPageModel = request.getPageModel();
        PaperPage mainPage = this.pageStore.findPageByKey(mainPageModel);
        if (mainPage == null) {
            return false;
        }
        return mainPage.isUpdateAccepted(request);
    }

    /**
     * The store is copied and emptied under its lock, so lookups made afterwards already see no
     * pages. Listeners get onRelease before the old pages are cancelled outside the lock, and the
     * image and request caches are cleared last.
     */
    public void releaseAll() {
        List<PaperPage> oldPages;
        synchronized (pageStore.getLock()) {
            oldPages = new ArrayList<>(this.pageStore.getPages());
            pageStore.clearPages();
        }
        CyleRioLog.checkFormat("PaperSession", "release all pages " + oldPages.size());
        listenerRegistry.onRelease();
        for (PaperPage page : oldPages) {
            page.cancel();
        }
        ((ImageCache) ((StudyEditDependencies) pageStateHolder).getActionHandler()).clear();
        ((RequestCache) ((StudyEditDependencies) pageStateHolder).getFinisher()).clear();
    }

    public void setListener(PaperReadyCheck listener) {
        this.listener = listener;
    }

    @Override
    public ManipulateResult manipulate(PaperPageGroup group) {
        return updateHandler.manipulate(group);
    }

    /**
     * Any message resumes the scheduler whatever the id; onError pauses it, so the two calls
     * toggle the queue.
     */
    @Override
    public void onMessage(String taskId) {
        taskQueue.resume();
    }

    @Deprecated
    public void mergePages(@NonNull PaperPageModel model, @NonNull PaperPageModel paperPageModel1, PaperNodeTask paperNodeTask) {
        if (paperNodeTask != null && !(paperNodeTask.getInput() instanceof DualPageModel)) {
            paperNodeTask.withInput(new DualPageModel(
                    (PaperPageModelInternal) model,
                    (PaperPageModelInternal) paperPageModel1));
        }
        updateHandler.mergePages(model, paperPageModel1, paperNodeTask);
    }

    public void addListener(PagesSessionListener listener, Executor executor) {
        listenerRegistry.addListener(listener, executor);
    }

    /**
     * Only a real change updates the config and notifies the broadcaster; repeating the current
     * value does nothing.
     */
    public void setSelectAll(boolean seed) {
        if (config.isSelected() != seed) {
            config.setSelected(seed);
            requestDispatcher.onPageRemoved(config);
        }
    }

    /**
     * Lets the request's own page screen it; with no matching page the callback gets CONTINUE at
     * once, so processing goes on.
     */
    public void dispatchToPage(
            EditRequest request,
            ValueCallback2<EditRequestCallback.Next> callback) {
        final PaperPageModel mainPageModel = request.getPageModel();
        PaperPage mainPage = this.pageStore.findPageByKey(mainPageModel);
        if (mainPage != null) {
            mainPage.handleUpdate(request, callback);
        } else {
            callback.onReceiveValue(EditRequestCallback.Next.CONTINUE);
        }
    }

    /**
     * Iterates over a copy, so a commit that changes the store does not disturb the loop. Ids not
     * present in the store are ignored.
     */
    public void applyToPages(LinkedHashSet<String> ids, boolean success) {
        List<PaperPage> oldPages = pageStore.getPages();
        List<PaperPage> pages = new ArrayList<>(oldPages);
        for (PaperPage page : pages) {
            String id = page.getId();
            if (ids.contains(id)) {
                page.commitChange(success);
            }
        }
    }

    public void applyToAll(boolean success) {
        List<PaperPage> oldPages = pageStore.getPages();
        List<PaperPage> pages = new ArrayList<>(oldPages);
        for (PaperPage page : pages) {
            page.commitChange(success);
        }
    }

    @Override
    public void onError(String tag) {
        taskQueue.pause();
    }

    // --------------------------- 对外提供的方法 ---------------------------

    /**
     * 分发 Request 总的入口
     * 1. 对目标对象做前置处理
     * 2. active 当前文档后续的文档
     * 3. 某些情况下active前面的文档
     */
    public void enqueueRequest(EditRequest request) {
        if (request instanceof PageUpdate) {
            ((PageUpdate) request).bindConfig(this.config);
        }
        dispatchToPage(request, response -> PaperSession.dispatchRequest(this, request, response));
    }

    public static void dispatchRequest(
            PaperSession session,
            EditRequest request,
            EditRequestCallback.Next response) {
        // Any answer but CONTINUE reports only onRequestStart and ends, skipping application,
        // commit and broadcast.
        if (response != EditRequestCallback.Next.CONTINUE) {
            new DelegatingEditRequestCallback(request.getCallback())
                    .onRequestStart(request);
            return;
        }
        new DelegatingEditRequestCallback(request.getCallback())
                .onRequestSuccess(request);
        PaperPageModel activeModelSource = request.getPageModel();
        PaperPage activePage = session.pageStore.findPageByKey(activeModelSource);
        List<PaperPage> targets = new ArrayList<>();
        // An overwrite request needs its own page; without it the request fails, nothing is
        // applied, but the commit and broadcast steps below still run.
        if (activePage == null && request.isOverwrite()) {
            Logger2.e("request must work with current page mustWithPage=true, but mainPage is null ");
            new DelegatingEditRequestCallback(request.getCallback())
                    .onRequestComplete(false, request, EditRequestCallback.DEFAULT_FAILURE);
        } else {
            long now = System.currentTimeMillis();
            // Explicit page ids win over the all-pages flag; when neither yields pages, the active
            // page alone is the target.
            if (request instanceof PageUpdateModel) {
                PageUpdateModel updateModel = (PageUpdateModel) request;
                if (updateModel.getPageIds() != null) {
                    targets.addAll(session.pageStore.getPagesByIds(updateModel.getPageIds()));
                } else if (updateModel.isAllPages()) {
                    targets.addAll(session.pageStore.getPages());
                }
            }
            if (targets.isEmpty() && activePage != null) {
                targets = Collections.singletonList(activePage);
            }
            if(targets.isEmpty()){
                Logger2.e("invalid request which not define valid sources");
            } else {
                List<PaperPage> list = new ArrayList<>(targets);
                // Applies from the active page to the end, then backwards to the first. With
                // targets A, B, C, D and C active (index 2) the order is C, D, B, A; an active
                // page not in the list starts at index 0, giving A to D.
                int activeIndex = list.indexOf(activePage);
                if (activeIndex == -1) {
                    // 如果没找到，默认按照全部页面变换
                    activeIndex = 0;
                }
                for (int j = activeIndex; j < list.size(); j++) {
                    list.get(j).applyUpdate(request);
                }
                for (int j = activeIndex - 1; j >= 0; j--) {
                    list.get(j).applyUpdate(request);
                }
                CyleRioLog.debugCheckFormat("PaperSession", "enqueue %s request use %d", request.getClass().getSimpleName(), (System.currentTimeMillis() - now));
            }
        }

        // 根据动作类型，找到要 commit 的页处理
        int flags = session.computeFlags(request);
        if ((flags & 2) != 0) {
            List<PaperPage> commitTargets = targets.isEmpty()
                    ? new ArrayList<>(session.pageStore.getPages())
                    : targets;
            List<PaperPage> commitList = new ArrayList<>(commitTargets);
            int startIndex = commitList.indexOf(activePage);
            if (startIndex == -1) {
                startIndex = 0;
            }
            for (int idx = startIndex; idx < commitList.size(); idx++) {
                commitList.get(idx).commitPending();
            }
            for (int idx = startIndex - 1; idx >= 0; idx--) {
                commitList.get(idx).commitPending();
            }
        } else if ((flags & 1) != 0 && activePage != null) {
            activePage.commitPending();
        }

        // Runs on every path past the CONTINUE check, including the overwrite failure.
        session.requestDispatcher.onUpdate(request);
    }

    /**
     * Returns 2 for a group-scoped update model, 1 for page-scoped or single-page requests, else
     * 0. Merge requests and other requests use only isPageScoped.
     */
    private int computeFlags(EditRequest request) {
        int flags = 0;
        if (request instanceof MergePagesRequest) {
            flags = request.isPageScoped() ? 1 : flags;
        } else if (request instanceof PageUpdateModel) {
            PageUpdateModel updateModel = (PageUpdateModel) request;
            flags = updateModel.isGroupScope() ? 2 :
                    updateModel.isSinglePageScope() ? 1 : flags;
        } else {
            flags = request.isPageScoped() ? 1 : flags;
        }
        return flags | 0;
    }

    /**
     * The first matching type wins, so a class that matches several checks goes to the earliest
     * branch; an update matching none is dropped without effect.
     */
    public void applyUpdate(UpdateModelBuilder update) {
        if (update instanceof AddPagesRequest) {
            updateHandler.addPages((AddPagesRequest) update);
        } else if (update instanceof DeletePagesRequest) {
            updateHandler.deletePages((DeletePagesRequest) update);
        } else if (update instanceof ReplacePageRequest) {
            updateHandler.replacePage((ReplacePageRequest) update);
        } else if (update instanceof SinglePageRequest) {
            updateHandler.submitDeleteRequest((SinglePageRequest) update);
        } else if (update instanceof ReorderPagesRequest) {
            updateHandler.reorderPages((ReorderPagesRequest) update);
        } else if (update instanceof OptionalResultUpdateModel) {
            updateHandler.submitMergeRequest((OptionalResultUpdateModel) update);
        } else if (update instanceof ResultUpdateModel) {
            updateHandler.submitSplitRequest((ResultUpdateModel) update);
        } else if (update instanceof EmptyUpdateModel) {
            updateHandler.submitEditOperation((EmptyUpdateModel) update);
        } else if (update instanceof SimpleUpdateModel) {
            updateHandler.submitTransformOperation((SimpleUpdateModel) update);
        }
    }

    // --------------------------- 对外提供的纯查询方法 ---------------------------

    @Deprecated
    public ListenableFuture<Boolean> checkAllPages() {
        List<ListenableFuture<Boolean>> futures = new ArrayList<>();
        List<PaperPage> pages = new ArrayList<>(pageStore.getPages());
        if (pages.isEmpty()) {
            return Futures.immediateFuture(true);
        }
        for (PaperPage page : pages) {
            futures.add(page.checkApplyFinish());
        }
        return Futures.transform(Futures.allAsList(futures), new AlwaysTrueFunction(), MoreExecutors.directExecutor());
    }

    @Deprecated
    public LinkedHashMap<PaperPageModel, ListenableFuture<Boolean>> collectAllPageResults() {
        LinkedHashMap<PaperPageModel, ListenableFuture<Boolean>> pendingPage = new LinkedHashMap<>();
        List<PaperPage> pages = pageStore.getPages();
        List<PaperPage> pageList = new ArrayList<>(pages);
        for (PaperPage page : pageList) {
            PaperPageModelInternal modelInternal = page.getModelInternal();
            pendingPage.put(modelInternal, page.checkApplyFinish());
        }
        return pendingPage;
    }

    @NonNull
    public EditSessionConfig getConfig() {
        return config;
    }

    public PaperFilterType getPageData() {
        return pageStore.buildSelection();
    }

    /**
     * A page is included when the panel strategy selects its model and, if an id set is given, its
     * id is in it; null means no id filter. refreshState runs once after all tasks are added.
     */
    public FinishStateController exportPages(
            @NonNull PanelMode strategy,
            @Nullable LinkedHashSet<String> selectedPageIds) {
        FinishStateController result = new FinishStateController();
        List<PaperPage> pages = pageStore.getPages();
        List<PaperPage> pageList = new ArrayList<>(pages);
        for (PaperPage page : pageList) {
            if (strategy.getStrategy().select(page.getModelInternal())) {
                if (selectedPageIds == null) {
                    result.addTask(page.getId(), page.checkState(strategy));
                } else {
                    if (selectedPageIds.contains(page.getId())) {
                        result.addTask(page.getId(), page.checkState(strategy));
                    }
                }
            }
        }
        result.refreshState();
        return result;
    }

    public <T extends CyleRioView> T findComponent(Class<T> clazz) {
        return requestDispatcher.findListener(clazz);
    }

    @Nullable
    public PaperReadyCheck getListener() {
        return listener;
    }

    @NonNull
    public PageStateHolder getPageStateHolder() {
        return pageStateHolder;
    }

    @NonNull
    public PaperPageManager getPageStore() {
        return pageStore;
    }

    @Deprecated
    @NonNull
    public LinkedHashMap<PaperPageModel, ListenableFuture<Boolean>> collectPageResults(
            LinkedHashSet<String> ids) {
        LinkedHashMap<PaperPageModel, ListenableFuture<Boolean>> pendingPage = new LinkedHashMap<>();
        // Ids with no page are skipped by the store, so the map can be smaller than the set.
        List<PaperPage> pages = pageStore.getPagesByIds(ids);
        List<PaperPage> pageList = new ArrayList<>(pages);
        for (PaperPage page : pageList) {
            PaperPageModelInternal modelInternal = page.getModelInternal();
            pendingPage.put(modelInternal, page.checkApplyFinish());
        }
        return pendingPage;
    }

    @Deprecated
    @NonNull
    public LinkedHashMap<PaperPageModel, ListenableFuture<Boolean>> collectPageResultsFor(List<PaperPageModel> models) {
        LinkedHashMap<PaperPageModel, ListenableFuture<Boolean>> pendingPage = new LinkedHashMap<>();
        List<PaperPage> pages = pageStore.getPagesByKeys(models);
        List<PaperPage> pageList = new ArrayList<>(pages);
        for (PaperPage page : pageList) {
            pendingPage.put(page.getModelInternal(), page.checkApplyFinish());
        }
        return pendingPage;
    }
}
