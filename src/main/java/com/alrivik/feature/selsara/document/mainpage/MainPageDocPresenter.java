/*
 * Polls the server for document task status in the background. Each result goes to the registered
 * DocProgressListener objects, to optional Flutter export events and to a one-shot completion
 * toast. Every public refresh entry goes through requestTaskStatus, which allows one polling chain
 * at a time. pollTaskStatus re-arms itself every 2000 ms until a result with no pending tasks sets
 * the shared finish flag. showInProgressList builds the in-progress layer, registers its presenter
 * as a listener and seeds it with the last tasks received.
 */
package com.alrivik.feature.selsara.document.mainpage;

import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.meltabex.homepage.SKHomePageWindow;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.selsara.document.data.DocTaskStatusResult;
import com.alrivik.feature.selsara.document.request.DocTaskStatusRequest;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.selvidor.ScanStatReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class MainPageDocPresenter implements DocPresenter {

    private MainPageView view;
    private List<DocProgressListener> listeners = new ArrayList<>();

    /**
     * Holds the latest task list from the server. It stays null until the first result with data
     * arrives, and newly shown lists are seeded from it.
     */
    private List<DocTaskStatusResult.Data> lastTasks;
    /**
     * Pending-task count from the previous result, used to detect changes and drops.
     */
    private int lastUnfinishedCount = 0;
    /**
     * Set by requestTaskStatus and cleared once a result with no pending tasks arrives while not
     * stopped. While it is set, new requests are dropped.
     */
    private volatile boolean polling = false;

    // true if user want to show 'all file finished' toast
    private boolean showFinishToast = false;


    /**
     * dispatch export progress events
     */
    private boolean exportProgressEnabled = false;

    public void addListener(DocProgressListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DocProgressListener listener) {
        listeners.remove(listener);
    }

    public void setView(MainPageView view) {
        this.view = view;
    }

    /**
     * Without a view this does nothing. The view must be an SKHomePageWindow, because it is cast
     * to one at the end.
     */
    public void showInProgressList() {
        if (view == null) {
            return;
        }
        DocInProgressContainerView containerView = new DocInProgressContainerView(AppContextHolder.getAppContext());
        DocInProgressListPresenter listPresenter = new DocInProgressListPresenter(this, containerView);
        containerView.setPresenter(listPresenter);
        addListener(listPresenter);
        // The seed may be null if no poll has returned data yet.
        listPresenter.bindList(lastTasks);
        ScanStatReporter.reportProcessingFileListShow();
        ((SKHomePageWindow) view).showLayer(containerView);
    }

    public void returnToHomePage() {
        if (view != null) {
            ((SKHomePageWindow) view).removeLayerView();
        }
    }

    /**
     * Once enabled, every later result also dispatches the Flutter export-progress events.
     */
    public void enableExportProgress() {
        exportProgressEnabled = true;
        requestTaskStatus();
    }

    public void scheduleStatusRefresh() {
        // refresh task status after 2 seconds.
        ThreadManager.postDelayed(2, () -> MainPageDocPresenter.this.refresh(), 2000);
    }

    public void refresh() {
        requestTaskStatus();
    }

    /** The main page asked for a fresh upload/processing list ("refresh_upload"): polls the task status again. */
    public void refreshUploadList() {
        requestTaskStatus();
    }

    /**
     * Once the import feature has been used (key_use_import_function), the main page refreshes
     * the import entry: the in-progress import tasks come from the same task-status poll.
     */
    public void refreshImportEntry() {
        requestTaskStatus();
    }

    public void stopPolling() {
        // While set, a result with no pending tasks keeps the chain polling instead of ending it.
        // Each pollTaskStatus call clears this flag again.
        stopped = true;
    }

    private volatile boolean stopped = false;

    private void requestTaskStatus() {
        // if doing, wait for next call
        if (polling) {
            // Only one chain runs at a time; a call made during polling is dropped, and the
            // running chain delivers the fresh results.
            return;
        }
        // When the user is not logged in, no poll starts and polling stays false.
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            // need to login first
            return;
        }
        // Set before dispatch so that a second call arriving meanwhile is dropped.
        polling = true;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // This one-element array is shared by the whole chain, so the result handler can
                // tell the delayed re-poll to stop.
                final boolean[] finisheds = new boolean[]{false};
                pollTaskStatus(MainPageDocPresenter.this, finisheds);
            }
        });
    }

    static void pollTaskStatus(MainPageDocPresenter presenter, final boolean[] finisheds) {
        DocTaskStatusRequest statusRequest = new DocTaskStatusRequest();
        // Because stopped is cleared here, stopPolling only affects results handled before the
        // next poll starts.
        presenter.stopped = false;
        statusRequest.fetchTaskStatus(new ValueCallback<DocTaskStatusResult>() {
            @Override
            public void onReceiveValue(DocTaskStatusResult result) {
                Objects.toString(result);
                // Result handling is posted through ThreadManager instead of running inside the
                // network callback.
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        onTaskStatusResult(presenter, result, finisheds);
                    }
                });
            }
        });
        // This check runs as soon as the request is issued. If no result has set the flag yet, a
        // re-poll is scheduled. The delayed runnable checks the flag again after 2000 ms, so a
        // chain that has finished does not restart.
        if (!finisheds[0]) {
            ThreadManager.executeDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!finisheds[0]) {
                        pollTaskStatus(presenter, finisheds);
                    }
                }
            }, 2000);
        } else {
            // Reached only if the flag was already set by the time the request call returned.
            presenter.polling = false;
        }
    }

    static void onTaskStatusResult(MainPageDocPresenter presenter, DocTaskStatusResult result,
                                   final boolean[] finisheds) {
        // A null result is the request's error marker. Nothing changes, and the flag stays unset,
        // so the chain keeps polling.
        if (result == null) {
            // on error happened
            return;
        }
        if (result.getData() != null) {
            presenter.lastTasks = result.getData();
            boolean hasLoading = false;
            int finishedCount = 0;
            int failedCount = 0;

            // finishedCount counts pending tasks, meaning tasks that are neither failed nor
            // completed. For example, one failed, one completed and one running task give
            // failedCount 1, finishedCount 1 and hasLoading true.
            if (!result.getData().isEmpty()) {
                for (DocTaskStatusResult.Data data : result.getData()) {
                    if (data.isFailed()) {
                        failedCount++;
                    } else if (!data.isCompleted()) {
                        finishedCount++;
                        hasLoading = true;
                    }
                }
            }
            if (presenter.exportProgressEnabled) {
                try {
                    JSONObject param = new JSONObject();
                    // export_count carries the pending count, not the number of finished tasks.
                    param.put("export_count", finishedCount);
                    param.put("export_fail_count", failedCount);
                    FlutterViewRegistry.getInstance().dispatchJsEvent("UCEVT_Global_DocExportProgressChange", param.toString());
                    
                    // When the pending count drops below a non-zero previous value, at least
                    // one task has left the pending state, so an asset-added event is sent.
                    if (presenter.lastUnfinishedCount != 0 && finishedCount < presenter.lastUnfinishedCount) {
                        FlutterViewRegistry.getInstance().dispatchJsEvent("EVT_Global_Add_Asset_Finish", "");
                    }
                } catch (Throwable throwable) {
                    // ignore here
                }
            }
            for (DocProgressListener listener : presenter.listeners) {
                // Compares with the previous pending count before it is updated below, so every
                // listener gets the same value.
                final boolean countChanged = presenter.lastUnfinishedCount != finishedCount;
                listener.onProgressChanged(hasLoading, finishedCount, failedCount, countChanged);
                listener.onTasksUpdated(result.getData());
            }
            // Updated only after all listeners have run, so they all see the same change flag.
            presenter.lastUnfinishedCount = finishedCount;

            // With no pending tasks, the chain ends unless stopped, and a requested toast is shown
            // once.
            if (!hasLoading) {
                if (presenter.stopped) {
                    finisheds[0] = false;
                } else {
                    finisheds[0] = true;
                    presenter.polling = false;
                }
                if (presenter.showFinishToast) {
                    // 所有任务都已经完成
                    ToastManager.getInstance()
                            .showToast(ResourceUtil.getString(R.string.MainPageDocPresenter_36fdb476), Toast.LENGTH_SHORT);
                    presenter.showFinishToast = false;
                }
            }
        }
    }

    /**
     * The toast appears on the first later result with no pending tasks. This holds even when this
     * call's poll is dropped because a chain is already running.
     */
    public void requestFinishToast() {
        showFinishToast = true;
        requestTaskStatus();
    }
}
