/*
 * Turns task status results into list rows, skips tasks that finished without failure, and handles
 * row and panel actions. buildItems is the only place that rebuilds items and failedTasks, and it
 * drives the container's tip and retry visibility through a cast of the view. bindList must run
 * first, because onTasksUpdated and markRetrying use the adapter it creates. retryingIds is never
 * cleared, so rows the user already sent for deletion stay marked across rebuilds. Each deletion
 * callback stops polling and refreshes the main presenter, and startUpload deletes a task before
 * uploading its source URL again, recording both steps on the tracer.
 */
package com.alrivik.feature.selsara.document.mainpage;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.alrivik.feature.selsara.document.data.DocTaskStatusResult;
import com.alrivik.feature.selsara.document.request.DocTaskDeleteRequest;
import com.alrivik.feature.selsara.document.request.DocUploadRequest;

import app.selvidor.ImportTracer;
import app.selvidor.ScanStatReporter;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class DocInProgressListPresenter implements DocItemActionListener, DocProgressListener {

    private MainPageDocPresenter mainPresenter;
    private DocListView view;
    private List<DocProgressItem> items;
    private DocInProgressAdapter adapter;

    private ImportTracer tracer;

    /**
     * Holds pairs of task id and title for the failed rows of the last build, and is replaced on
     * each buildItems call.
     */
    private ArrayList<Pair<String, String>> failedTasks;
    private ArrayList<String> retryingIds = new ArrayList<>();

    public DocInProgressListPresenter(MainPageDocPresenter presenter, DocListView view) {
        mainPresenter = presenter;
        this.view = view;
        tracer = new ImportTracer();
    }

    private List<DocProgressItem> buildItems(List<DocTaskStatusResult.Data> tasks) {
        List<DocProgressItem> items = new ArrayList<>();
        failedTasks = new ArrayList<>();
        boolean hasProcessing = false;
        boolean hasImage = false;
        for (DocTaskStatusResult.Data task : tasks) {
            // Tasks that completed without failing get no row, so the list holds only processing
            // and failed tasks.
            if (task.isCompleted() && !task.isFailed()) {
                continue;
            }
            DocProgressItem item = new DocProgressItem();
            item.hasThumbnail = task.isRetry();
            // The completed field is set from isFailed, so here it marks failed rows, which the
            // view item shows with error text and buttons.
            item.completed = task.isFailed();
            if (!item.completed) {
                hasProcessing = true;
            } else {
                hasImage = true;
            }
            item.filePath = task.getMessage();
            item.title = task.getFileName();
            item.taskId = task.getTaskId();
            if (task.getSourceUrl() != null && !task.getSourceUrl().isEmpty()) {
                item.errorMessage = task.getSourceUrl().get(0);
            }
            if (item.completed) {
                failedTasks.add(new Pair<>(item.taskId, item.title));
                // This re-applies the selected mark to a failed row whose id was already passed to
                // retryTask or retryAll, so its button stays disabled after a server update
                // rebuilds the rows.
                if (retryingIds != null && !retryingIds.isEmpty()) {
                    for (String id : retryingIds) {
                        if (StringUtils2.equalsIgnoreCaseLength(id, item.taskId)) {
                            item.selected = true;
                            break;
                        }
                    }
                }
            }
            // Expect is estimatedTime scaled by 1000, putting it in the same unit as the time
            // difference.
            long gone = task.getNowTime() - task.getCreateTime();
            long expect = task.getEstimatedTime() * 1000L;
            // base progress depends on the input file size, the rest grows with elapsed time
            int offset = 0;
            // The offset is 20 to 44 above 30 MiB, 40 to 64 above 10 MiB, 60 to 84 otherwise, and
            // 0 when the size is not positive. The added part is the size modulo 25.
            if (task.getInFileSize() > 0) {
                if (task.getInFileSize() > 30 * 1024 * 1024) {
                    offset = 20 + (int) (task.getInFileSize() % 25);
                } else if (task.getInFileSize() > 10 * 1024 * 1024) {
                    offset = 40 + (int) (task.getInFileSize() % 25);
                } else {
                    offset = 60 + (int) (task.getInFileSize() % 25);
                }
            }
            // The elapsed share fills the rest up to 100. For a 12 MiB file (12582912 % 25 = 12,
            // offset 52), with gone 20000 and expect 60000, the result is 52 + 0.25 * 48 = 64. If
            // gone + expect is 0, the float division gives NaN, which casts to 0, so percent
            // equals offset.
            int percent = offset + (int) ((float) gone / (gone + expect) * (100 - offset));
            item.progress = percent;
            items.add(item);
        }
        // The retry-all button shows only when there is at least one row and none is still
        // processing, meaning every row is failed.
        if (!hasProcessing && !items.isEmpty()) {
            ((DocInProgressContainerView) view).setRetryVisible(true);
        } else {
            ((DocInProgressContainerView) view).setRetryVisible(false);
        }
        ((DocInProgressContainerView) view).setTipVisible(hasImage);
        this.items = items;
        return items;
    }

    /**
     * Marks rows whose ids are in retryingIds and pushes the list to the adapter only when at
     * least one row matched, so bindList must already have created the adapter.
     */
    private void markRetrying() {
        boolean anyChange = false;
        if (items != null && !items.isEmpty()) {
            for (DocProgressItem item : items) {
                if (retryingIds != null && !retryingIds.isEmpty()) {
                    for (String id : retryingIds) {
                        if (StringUtils2.equalsIgnoreCaseLength(id, item.taskId)) {
                            anyChange = true;
                            item.selected = true;
                            break;
                        }
                    }
                }
            }
        }
        if (anyChange) {
            adapter.updateItems(items);
        }
    }

    @Override
    public void onTasksUpdated(List<DocTaskStatusResult.Data> tasks) {
        // buildItems also stores the new list in items, which is what the next line hands to the
        // adapter.
        buildItems(tasks);
        adapter.updateItems(items);
    }

    @Override
    public void onProgressChanged(boolean checkingRealProgress, int percent, int taskCount, boolean isFirstQuery) {
        // The panel closes when no tasks remain and real progress is not being checked, or when
        // both percent and task count are 0. A count of 0 with a non-zero percent during a real
        // check keeps the panel open.
        if (!checkingRealProgress && taskCount == 0) {
            exitToMainPage();
        } else if (percent == 0 && taskCount == 0) {
            exitToMainPage();
        }
    }

    /**
     * The listener is removed before returning home, so later progress or task updates no longer
     * reach this presenter.
     */
    public void exitToMainPage() {
        if (mainPresenter != null) {
            mainPresenter.removeListener(this);
            mainPresenter.returnToHomePage();
        }
    }

    public void bindList(List<DocTaskStatusResult.Data> tasks) {
        // Items are built before the adapter exists, and buildItems also sets the container's tip
        // and retry visibility.
        adapter = new DocInProgressAdapter(buildItems(tasks));
        adapter.setItemActionListener(this);
        view.setListAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * This sends one delete request per failed task, and each reply stops polling and refreshes,
     * so three failed tasks lead to three refreshes. The ids are recorded at once, so markRetrying
     * disables those rows before any reply arrives. The click is reported even when there are no
     * failed tasks.
     */
    public void retryAll() {
        if (failedTasks != null && !failedTasks.isEmpty()) {
            for (Pair<String, String> pair : failedTasks) {
                new DocTaskDeleteRequest().deleteTask(pair.first, pair.second, new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        mainPresenter.stopPolling();
                        mainPresenter.refresh();
                    }
                }, tracer);
                retryingIds.add(pair.first);
            }
            markRetrying();
        }
        ScanStatReporter.reportRemoveAllClick();
    }

    /**
     * The callback ignores the delete result, so polling stops and a refresh follows whether or
     * not the delete succeeded.
     */
    public void retryTask(String taskId, String fileName) {
        new DocTaskDeleteRequest().deleteTask(taskId, fileName, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                mainPresenter.stopPolling();
                mainPresenter.refresh();
            }
        }, tracer);
        retryingIds.add(taskId);
        markRetrying();
        ScanStatReporter.reportRemoveClick();
    }

    /**
     * The tracer opens the retry before the delete. If the delete succeeds, the source URL is
     * uploaded and the tracer closes with the upload result and channel id, followed by a refresh.
     * If the delete fails, the tracer closes with false and the delete request id, and no refresh
     * is made.
     */
    public void startUpload(String taskId, String url, String fileName) {
        tracer.retryTask(taskId, fileName);
        DocTaskDeleteRequest deleteRequest = new DocTaskDeleteRequest();
        deleteRequest.deleteTask(taskId, fileName, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                if (value) {
                    DocUploadRequest uploadRequest = new DocUploadRequest();
                    uploadRequest.uploadFileUrl(url, fileName, new ValueCallback<Pair<Boolean, String>>() {
                        @Override
                        public void onReceiveValue(Pair<Boolean, String> pair) {
                            tracer.finishRetryTask(taskId, pair.first, uploadRequest.getChannelId(), pair.second);
                            mainPresenter.refresh();
                        }
                    });
                } else {
                    tracer.finishRetryTask(taskId, false, deleteRequest.getRequestId(), "");
                }
            }
        }, tracer);
        ScanStatReporter.reportRetryClick();
    }
}
