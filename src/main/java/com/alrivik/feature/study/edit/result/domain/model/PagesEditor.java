/*
 * Applies page edits to the shared page store and reports each change to the session listener.
 * Add, delete, reorder and replace change the store at once, notify the listener, then commit new
 * pages or cancel removed ones. The submit methods do not touch the store directly: each builds a
 * PageUpdate, attaches the session config, and hands it to the task marker cast to PaperSession.
 * SplitCallback is the strategy for the split-page updates built here and in manipulate: it checks
 * the page limit, then inserts the produced pages right after the source page, holding the store's
 * lock.
 */
package com.alrivik.feature.study.edit.result.domain.model;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.result.PagesManageManipulator;
import com.alrivik.feature.study.edit.result.PaperPageFactory;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.edit.result.domain.PagesManageListener;
import com.alrivik.feature.study.edit.result.domain.PagesSessionListener;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.domain.PaperPageTaskMarker;
import com.alrivik.feature.study.edit.result.domain.PaperSession;
import com.alrivik.feature.study.edit.result.domain.model.update.AddPagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.DeletePagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.ReorderPagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ReplacePageRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ModelRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.SinglePageRequest;
import com.alrivik.feature.study.edit.task.PaperNodeTask;

import app.paper.edit.PaperNodeTaskHolder;
import app.paper.edit.PaperPageGroup;
import app.paper.edit.PaperTaskScheduler;
import app.study.update.EmptyUpdateModel;
import app.study.update.FlagUpdateModel;
import app.study.update.OptionalResultUpdateModel;
import app.study.update.ResultUpdateModel;
import app.study.update.SimpleUpdateModel;
import app.study.update.SplitPagesUpdateModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 接受 page 数据变更的请求
 * 加工这种请求并决定做什么操作
 * 处理过程是渐进的，在执行前后有进一步处理过程
 */
public class PagesEditor implements PagesManageManipulator {
    /**
     * Ordered page list; its lock guards the count check and the index-plus-insert step in
     * SplitCallback.
     */
    private final PaperPageManager pageStore;
    /**
     * Receives the task holder built in mergePages, keyed by the first model.
     */
    private final PaperTaskScheduler pageIndex;
    /**
     * Wraps the constructor tag; its tag field goes into every PagesManageEvent this class
     * creates.
     */
    @NonNull
    private final PagesSessionListener.ListenerTag sessionInfo;
    @NonNull
    private final PaperPageFactory pageFactory;
    private final PagesSessionListener notifier;
    /**
     * Cast to PaperSession each time an update is enqueued or dispatched, so an instance that is
     * not a PaperSession makes those calls throw ClassCastException.
     */
    private final PaperPageTaskMarker editDispatcher;
    /**
     * Attached to every PageUpdate built here, and supplies the page limit used by
     * applyPagesLenient.
     */
    private final EditSessionConfig pageConfig;
    private final List<PaperPageModel> tempModels = new ArrayList<>();
    private final List<PaperPage> tempPages = new ArrayList<>();
    private final List<List<PaperNodeTask>> tempTasks = new ArrayList<>();

    /**
     * The tag may be null; the constructor only wraps it in a ListenerTag.
     */
    public PagesEditor(@Nullable String tag,
        @NonNull PaperPageManager pageStore,
        @NonNull EditSessionConfig config,
        @NonNull PaperPageFactory pageFactory,
        @NonNull PaperTaskScheduler pageIndex,
        @NonNull PaperPageTaskMarker editDispatcher,
        @NonNull PagesSessionListener notifier) {
        this.sessionInfo = new PagesSessionListener.ListenerTag(tag);
        this.pageConfig = config;
        this.pageFactory = pageFactory;
        this.pageStore = pageStore;
        this.editDispatcher = editDispatcher;
        this.notifier = notifier;
        this.pageIndex = pageIndex;
    }

    @Override
    public ManipulateResult manipulate(PaperPageGroup pageGroup) {
        // A fresh SplitCallback is used, with the group's main page as the source and the group's
        // pages as the pages to insert after it.
        SplitCallback strategy = new SplitCallback();
        return strategy.applyPages(pageGroup.getMainPage(), pageGroup.getPages());
    }

    /**
     * Not static, so it reads the enclosing editor's store, factory, config, notifier and tag.
     */
    private class SplitCallback implements SplitPagesUpdateModel.PageManipulationStrategy {
        @Override
        public ManipulateResult applyPages(@NonNull PaperPageModelInternal model, @NonNull List<PaperPageModelInternal> pageModels) {
            // The limit check runs first; on failure no pages are created and its result is
            // returned unchanged.
            ManipulateResult result = applyPagesLenient(model, pageModels);
            if (!result.isSuccess()) {
                return result;
            }
            List<PaperPage> newPages = new ArrayList<>();
            for (PaperPageModelInternal pageModel : pageModels) {
                newPages.add(pageFactory.createPage(pageModel));
            }
            int originPos;
            // Lookup and insert share one synchronized block, so the insert position comes from
            // the same locked view of the list, e.g. a source at index 2 puts the new pages at 3,
            // 4 and so on.
            synchronized (pageStore.getLock()) {
                originPos = pageStore.indexOfPage(model);
                pageStore.insertPages(originPos + 1, newPages);
            }
            // The logged count adds one for the source page, so splitting into two new pages logs
            // "into 3 pages".
            CyleRioLog.checkFormat("PaperSession", String.format(Locale.CHINA, "[%d]  split %s page into %d pages ",
                originPos, model.getId(), newPages.size() + 1));

            PagesManageListener.PagesManageEvent evt =
                new PagesManageListener.PagesManageEvent(sessionInfo.tag, PagesManageListener.SCENE.SPLIT);
            evt.position = originPos;
            evt.name = model.getId();
            // Listeners see the inserted pages before commitPending runs on each of them.
            notifier.onPagesInserted(evt, newPages);
            for (PaperPage page : newPages) {
                page.commitPending();
            }
            // 0 is the code this class returns on success; the lenient check returns -1 when the
            // limit would be exceeded.
            return new ManipulateResult(0);
        }

        @Override
        public ManipulateResult applyPagesLenient(@NonNull PaperPageModelInternal model, List<PaperPageModelInternal> pageModels) {
            synchronized (pageStore.getLock()) {
                int pageCount = pageStore.getPages().size();
                int newCount = pageModels == null ? 0 : pageModels.size();
                if (pageCount + newCount > pageConfig.getMaxPages()) {
                    return new ManipulateResult(-1);
                }
            }
            return new ManipulateResult(0);
        }
    }

    @Deprecated
    public void mergePages(@NonNull PaperPageModel model,
        @NonNull PaperPageModel next,
        PaperNodeTask task) {
        // Both models are cast to the internal type, so callers must pass PaperPageModelInternal
        // instances.
        PaperPageModelInternal m1 = (PaperPageModelInternal) model;
        PaperPageModelInternal m2 = (PaperPageModelInternal) next;
        PaperPage page = pageFactory.createPage(m1);
        PaperPage extra = pageFactory.createPage(m2);
        // When a task is given, both pages get the same task and one holder for it is submitted
        // under the first model.
        if (task != null) {
            PaperNodeTaskHolder holder = new PaperNodeTaskHolder(task);
            page.setNodeTask(task);
            extra.setNodeTask(task);
            pageIndex.submitTask(m1, holder);
        }
        List<PaperPage> pages = new ArrayList<>();
        pages.add(page);
        pages.add(extra);
        // Both pages are committed before insertion, unlike addPages, where commit depends on the
        // request.
        page.commitPending();
        extra.commitPending();
        // Uses the same -1 insert position as addPages.
        pageStore.insertPages(-1, pages);

        PagesManageListener.PagesManageEvent evt = new PagesManageListener.PagesManageEvent(sessionInfo.tag, null);
        notifier.onPagesInserted(evt, pages);
    }

    public void addPages(AddPagesRequest param) {
        // A null or empty request returns with no store change and no notification.
        if (param.getPages() == null || param.getPages().isEmpty()) {
            return;
        }
        List<PaperPage> pages = new ArrayList<>();
        for (PaperPageModel pageModel : param.getPages()) {
            PaperPage page = pageFactory.createPage((PaperPageModelInternal) pageModel);
            pages.add(page);
        }
        pageStore.insertPages(-1, pages);
        // Read after insertion, so the log shows added over total, e.g. "add page 2/7".
        List<PaperPage> pa = pageStore.getPages();
        CyleRioLog.checkFormat("PaperSession", String.format(Locale.CHINA, "add page %d/%d",
            pages.size(), pa.size()
        ));
        // Pages stay uncommitted unless the request asks for auto-commit; listeners are notified
        // either way.
        if (param.isAutoCommit()) {
            for (PaperPage page : pages) {
                page.commitPending();
            }
        }
        PagesManageListener.PagesManageEvent evt = new PagesManageListener.PagesManageEvent(sessionInfo.tag, null);
        notifier.onPagesInserted(evt, pages);
    }

    public void deletePages(DeletePagesRequest param) {
        // Runs when either models or ids are given. Models win when both are non-empty; an empty
        // model list falls back to the ids.
        if (!(param.getPageModels() == null || param.getPageModels().isEmpty()) || !(param.getPageIds() == null || param.getPageIds().isEmpty())) {
            List<PaperPage> deleted;
            if (param.getPageModels() != null && !param.getPageModels().isEmpty()) {
                deleted = pageStore.removePagesByKeys(param.getPageModels());
            } else {
                deleted = pageStore.removePagesByIds(param.getPageIds());
            }
            PagesManageListener.PagesManageEvent evt = new PagesManageListener.PagesManageEvent(sessionInfo.tag, null);
            // Listeners get the removed pages before cancel is called on each one.
            notifier.onPagesDeleted(evt, deleted);
            for (PaperPage page : deleted) {
                page.cancel();
            }
        }

    }

    public void reorderPages(ReorderPagesRequest param) {
        // An empty order returns before the store is touched.
        if (param.getOrder().isEmpty()) {
            return;
        }
        List<String> pageIds = param.getOrder();
        pageStore.reorderPages(pageIds);
        PagesManageListener.PagesManageEvent evt = new PagesManageListener.PagesManageEvent(sessionInfo.tag, null);
        // Listeners get a copy of the store's list taken after reordering, not the store's own
        // list.
        List<PaperPage> pages = new ArrayList<>(pageStore.getPages());
        notifier.onPagesReordered(evt, pages);

    }

    public void replacePage(ReplacePageRequest request) {
        // Both pages are required; a missing one makes the call a no-op.
        if (request.getTargetPage() == null || request.getSourcePage() == null) {
            return;
        }
        PaperPageModelInternal model = (PaperPageModelInternal) request.getSourcePage();
        PaperPage newPage = pageFactory.createPage(model);
        Pair<PaperPage, PaperPage> result = pageStore.replacePage(request.getTargetPage(), newPage);
        // A null result from the store ends the call with no notification and nothing committed.
        if (result == null) {
            return;
        }
        PaperPage target = result.first;
        // The page returned first takes the new page's model content, and then the new page is
        // committed.
        target.getModelInternal().copyFrom(newPage.getModelInternal());
        newPage.commitPending();
        PagesManageListener.PagesManageEvent evt = new PagesManageListener.PagesManageEvent(sessionInfo.tag, null);
        notifier.onPageReplaced(evt, result.first, result.second);
        // The update listener is not null-checked here (ReplacePageRequest.build always sets one), unlike the callback in submitSplitRequest.
        request.getUpdateListener().onReplaced(target, result.second);
        // The first returned page is cancelled only after both the notifier and the request
        // listener have seen it.
        result.first.cancel();
    }

    public void submitEditOperation(EmptyUpdateModel param) {
        // Auto-committed and notifying, with no completion callback, then queued.
        SplitPagesUpdateModel.Builder builder = new SplitPagesUpdateModel.Builder(new SplitCallback());
        builder.setAutoCommit(true);
        // An empty update model carries no pages, so the update covers every page.
        builder.setPages(null);
        builder.setNotifyListeners(true);
        builder.setModelBuilder(param);
        PageUpdate update = builder.build();
        update.setConfig(pageConfig);
        ((PaperSession) editDispatcher).enqueueRequest(update);
    }

    public void submitTransformOperation(SimpleUpdateModel param) {
        // Enabled and auto-committed, with no pages, ids or callback set, then queued.
        FlagUpdateModel.Builder builder = new FlagUpdateModel.Builder();
        builder.setEnabled(true);
        builder.setAutoCommit(true);
        builder.setModelBuilder(param);
        PageUpdate update = builder.build();
        update.setConfig(pageConfig);
        ((PaperSession) editDispatcher).enqueueRequest(update);
    }

    /**
     * Runs in two phases: a first update is dispatched for the result page and its pages, and the
     * callback decides whether a second, id-based update follows.
     */
    public void submitSplitRequest(ResultUpdateModel param) {
        FlagUpdateModel.Builder builder = new FlagUpdateModel.Builder();
        builder.setPage(param.getResult(), true);
        builder.setPages(param.getPages());
        builder.setModelBuilder(param);
        PageUpdate update = builder.build();
        update.setConfig(pageConfig);
        final PagesEditor self = this;
        ((PaperSession) editDispatcher).dispatchToPage(update, next -> {
            if (next == EditRequestCallback.Next.CONTINUE) {
                // Fully qualified because this PaperPageGroup is the split2 type, not the imported
                // app.paper.edit one.
                app.paper.split2.PaperPageGroup group = pageStore.extractGroups();
                // No result pages means there is nothing left to redo, so the listener, if any, is
                // told the request completed and no second update is queued.
                if (group.getResultPages().isEmpty()) {
                    if (param.getListener() != null) {
                        param.getListener().onCompleted(param);
                    }
                    return;
                }
                FlagUpdateModel.Builder builder2 = new FlagUpdateModel.Builder();
                builder2.setCallback(new ModelRequestCallback(param, param.getListener()));
                builder2.setNotifyListeners(true);
                builder2.setModelBuilder(param);
                // The second update targets the page ids of the extracted group and carries the
                // request listener in its callback.
                builder2.setIds(group.getPageIds());
                builder2.setAutoCommit(true);
                PageUpdate update2 = builder2.build();
                update2.setConfig(self.pageConfig);
                PagesManageListener.PagesManageEvent evt =
                    new PagesManageListener.PagesManageEvent(sessionInfo.tag, PagesManageListener.SCENE.SPLIT);
                ((PaperSession) editDispatcher).enqueueRequest(update2);
                // The deletion event has the SPLIT scene and is sent after the second update is
                // queued; those result pages are then cancelled.
                notifier.onPagesDeleted(evt, group.getResultPages());
                for (PaperPage page : group.getResultPages()) {
                    page.cancel();
                }
                return;
            }
            // Any outcome other than CONTINUE reports the request as prepared, and no second
            // update is built.
            if (param.getListener() != null) {
                param.getListener().onPrepared(param);
            }
        });

    }

    public void submitMergeRequest(OptionalResultUpdateModel param) {
        // Uses the split strategy with the request's pages and result page; the callback wraps the
        // request and its listener.
        SplitPagesUpdateModel.Builder builder = new SplitPagesUpdateModel.Builder(new SplitCallback());
        builder.setAutoCommit(true);
        builder.setPages(param.getPages());
        builder.setNotifyListeners(true);
        builder.setPage(param.getResult(), true);
        builder.setModelBuilder(param);
        builder.setCallback(new ModelRequestCallback(param, param.getListener()));
        PageUpdate update = builder.build();
        update.setConfig(pageConfig);
        ((PaperSession) editDispatcher).enqueueRequest(update);
    }

    public void submitDeleteRequest(SinglePageRequest param) {
        PaperPageModel model = param.getPage();
        // A page that is not in the store is dropped silently, so the request listener is never
        // called.
        if (pageStore.findPageByKey(model) == null) {
            return;
        }
        // Only the page and the callback are set; auto-commit and listener notification keep the
        // builder's defaults.
        SplitPagesUpdateModel.Builder builder = new SplitPagesUpdateModel.Builder(new SplitCallback());
        builder.setPage(param.getPage(), true);
        builder.setCallback(new ModelRequestCallback(param, param.getListener()));
        builder.setModelBuilder(param);
        PageUpdate update = builder.build();
        update.setConfig(pageConfig);
        ((PaperSession) editDispatcher).enqueueRequest(update);
    }
}
