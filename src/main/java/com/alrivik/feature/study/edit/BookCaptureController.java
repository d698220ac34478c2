/*
 * Turns each book-mode capture into either one page or a pair of pages, chosen by the mode set
 * through setCaptureMode. Each addImages call takes exactly one captured item. The factory from
 * showResult and the listener from onBookTabChanged must be set before addImages, because
 * addImages uses both. New pages take consecutive indexes from initialImageCount and go to the
 * task manager. They are also kept in resultList, and onReset deletes all of them as one group
 * update. When smart split is enabled, BookSplitHelper.splitAsync does the split and pages are
 * added in its callback.
 */
package com.alrivik.feature.study.edit;

import app.scan.booksplit.BookSplitController;
import app.scan.booksplit.SplitResultCallback;
import app.scan.booksplit.SplitResultFactory;

import app.capture.CaptureItem;

import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.LegacyPaperNodeTask;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.PaperPageModel.PageModelWrapper;
import com.alrivik.feature.study.edit.result.domain.model.update.AddPagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.DeletePagesRequest;
import com.alrivik.feature.study.edit.task.main.TakePicBookCallback;
import com.alrivik.feature.study.main.book.BookSplitHelper;
import com.alrivik.feature.study.main.book.ScanBookListener;
import com.alrivik.feature.study.main.book.ScanBookTabManager;
import com.alrivik.feature.study.main.resultpage.ResultEventListener;

import paper.result.controller.CyleRioFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课本模式的逻辑处理
 */
public class BookCaptureController extends BaseImageAddHandler implements TakePicBookCallback {
    private final BookSplitHelper bookDetector;
    /**
     * Read once at construction, so a later change to the smart split setting does not switch
     * paths for this instance.
     */
    private final boolean useAsyncCapture = BookSplitHelper.isSmartSplitEnabled();
    /**
     * Null until setCaptureMode and again after onReset. On the synchronous path, any value other
     * than DOUBLE, null included, gives one page.
     */
    private ScanBookTabManager.BookCaptureMode captureMode;
    /**
     * Cast to SplitResultCallback on every capture, so the listener passed in must also implement
     * that interface or the cast throws.
     */
    private ScanBookListener resultListener;
    /**
     * Cleared by onReset. The synchronous path dereferences it, so showResult has to run again
     * after a reset.
     */
    private SplitResultFactory splitResultFactory;

    public BookCaptureController(@NonNull CyleRioTaskProcessor taskProcessor,
                                 @NonNull CyleRioDelegate mainContract,
                                 @NonNull CyleRioContext editContext,
                                 @NonNull CyleRioViewModel viewModel,
                                 @NonNull ResultEventListener resultEventListener,
                                 @NonNull CyleRioFacade taskManager) {
        super(taskProcessor, mainContract, editContext, viewModel, resultEventListener, taskManager);
        bookDetector = new BookSplitHelper(taskManager.getPageStore());
    }

    @Override
    public void setCaptureMode(ScanBookTabManager.BookCaptureMode mode) {
        captureMode = mode;
        editContext.setBookCaptureMode(mode);
    }

    @Override
    public void onBookTabChanged(ScanBookListener listener) {
        resultListener = listener;
    }

    @Override
    public void showResult(@NonNull SplitResultFactory factory) {
        splitResultFactory = factory;
    }

    /**
     * Gives each wrapper the session filter and edit context, then an index, and sends every page
     * in one notifying AddPagesRequest. Example: with the counter at 3 and two results, the pages
     * get 3 and 4 and the counter ends at 5.
     */
    private void addSinglePages(List<PageModelWrapper> results) {
        ArrayList<PaperPageModel> pages = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            PageModelWrapper wrapper = results.get(i);
            wrapper.setFilterType(sessionData);
            CyleRioTaskProcessor.applyEditContext(editContext, wrapper);
            wrapper.setPageIndex(initialImageCount);
            initialImageCount++;
            pages.add(wrapper.getPageModel());
        }
        AddPagesRequest.PaperUpdateRequestBuilder requestBuilder = new AddPagesRequest.PaperUpdateRequestBuilder();
        requestBuilder.setPages(pages);
        requestBuilder.setNotify(true);
        AddPagesRequest request = requestBuilder.build();
        taskManager.applyUpdate(request);
        resultList.addAll(pages);
    }

    /**
     * Unlike addSinglePages, this sends no AddPagesRequest. Each pair goes to
     * taskManager.replacePage with the split task found for that pair. The task is null when the
     * map is null or has no entry, and lookups use the same Pair instances the callers stored as
     * keys.
     */
    private void addDoublePages(List<Pair<PageModelWrapper, PageModelWrapper>> results, @Nullable Map<Pair<PageModelWrapper, PageModelWrapper>, LegacyPaperNodeTask> splitTaskMap) {
        ArrayList<PaperPageModel> pages = new ArrayList<>();
        for (Pair<PageModelWrapper, PageModelWrapper> pair : results) {
            PageModelWrapper p1Wrapper = pair.first;
            PageModelWrapper p2Wrapper = pair.second;
            p1Wrapper.setFilterType(sessionData);
            p2Wrapper.setFilterType(sessionData);
            CyleRioTaskProcessor.applyEditContext(editContext, p1Wrapper);
            CyleRioTaskProcessor.applyEditContext(editContext, p2Wrapper);
            // Post-increment gives the first page the current counter and the second page the next
            // one. With the counter at 4, the pair gets 4 and 5 and the counter ends at 6.
            p1Wrapper.setPageIndex(initialImageCount++);
            p2Wrapper.setPageIndex(initialImageCount++);
            PaperPageModel page1 = p1Wrapper.getPageModel();
            PaperPageModel page2 = p2Wrapper.getPageModel();
            pages.add(page1);
            pages.add(page2);
            LegacyPaperNodeTask legacyPaperNodeTask = splitTaskMap == null ? null : splitTaskMap.get(pair);
            taskManager.replacePage(page1, page2, legacyPaperNodeTask);
        }
        resultList.addAll(pages);
    }

    @Override
    public void addImages(List<CaptureItem> itemList) {
        // A null list, an empty list, or one with two or more items is ignored without any
        // callback.
        if (itemList == null || itemList.size() != 1) {
            return;
        }
        List<PageModelWrapper> pagesToUpdate = new ArrayList<>();
        if (useAsyncCapture) {
            CaptureItem item = itemList.get(0);
            // Read now and passed to splitAsync, so later changes to these fields do not alter
            // this capture's split.
            ScanBookTabManager.BookCaptureMode mode = captureMode;
            SplitResultFactory factory = splitResultFactory;
            // Reports the split to the listener first, then adds pages in one of three cases.
            ValueCallback<BookSplitHelper.SplitResult> callback = result -> {
                ((SplitResultCallback) resultListener).onSplitResult(result);
                if (result.isSingleMode()) {
                    addSinglePages(Collections.singletonList(result.getFirst()));
                } else if (result.isFlagged()) {
                    Pair<PageModelWrapper, PageModelWrapper> pair = new Pair<>(result.getPrimary(), result.getSecondary());
                    addDoublePages(Collections.singletonList(pair), null);
                } else {
                    // This branch uses the factory copied at call time, so a reset in between
                    // does not affect it.
                    Pair<PageModelWrapper, PageModelWrapper> pair = factory.createResultPair(item, taskManager.getPageStore());
                    // Only the second page gets a split task, built with true here and with false
                    // on the synchronous path.
                    LegacyPaperNodeTask splitTask = BookSplitController.buildSplitTask(editContext.getTabId(), true, pair.second);
                    addDoublePages(Collections.singletonList(pair), Collections.singletonMap(pair, splitTask));
                }
            };
            bookDetector.splitAsync(mode, item, factory, callback);
        } else {
            // Synchronous path: DOUBLE makes one pair from the factory, and every other mode makes
            // one page.
            if (captureMode == ScanBookTabManager.BookCaptureMode.DOUBLE) {
                List<Pair<PageModelWrapper, PageModelWrapper>> results = new ArrayList<>();
                Map<Pair<PageModelWrapper, PageModelWrapper>, LegacyPaperNodeTask> splitTasks = new HashMap<>();
                CaptureItem item = itemList.get(0);
                Pair<PageModelWrapper, PageModelWrapper> pair = splitResultFactory.createResultPair(item, taskManager.getPageStore());
                // The map files this task under the pair's own key, so addDoublePages finds it by
                // the same instance.
                LegacyPaperNodeTask splitTask = BookSplitController.buildSplitTask(editContext.getTabId(), false, pair.second);
                results.add(pair);
                splitTasks.put(pair, splitTask);
                ((SplitResultCallback) resultListener).onSplitResult(BookSplitHelper.SplitResult.of(pair.first, pair.second));
                addDoublePages(results, splitTasks);
            } else {
                CaptureItem item = itemList.get(0);
                PageModelWrapper wrapper = splitResultFactory.createResult(item, taskManager.getPageStore());
                pagesToUpdate.add(wrapper);
                ((SplitResultCallback) resultListener).onSplitResult(new BookSplitHelper.SplitResult(true, wrapper, null));
                addSinglePages(pagesToUpdate);
            }
        }
    }

    @Override
    public void onReset() {
        // After this, a synchronous capture takes the single-page branch and needs showResult
        // again before it can use the factory.
        splitResultFactory = null;
        captureMode = null;
        DeletePagesRequest.Builder2 deleteBuilder = new DeletePagesRequest.Builder2();
        // The request gets a copy because resultList is cleared two lines later.
        deleteBuilder.setPages(new ArrayList<>(resultList));
        DeletePagesRequest deleteRequest = deleteBuilder.build();
        taskManager.applyGroupUpdate(deleteRequest);
        resultList.clear();
    }
}
