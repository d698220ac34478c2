/*
 * Starts a split of the given pages and connects progress reporting to it. run logs an exposure
 * event, pushes an initial progress state with a 500 ms duration into the view model's progress
 * LiveData, and asks the pages manager for a SPLIT data source. It then attaches a
 * SplitProgressCallback for per-page updates and schedules PageSplitFinishTask on the main thread
 * for when the split future completes. The start time is passed through so the finish task can
 * measure elapsed time.
 */
package com.alrivik.feature.study.edit;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.result.domain.data.FinishStateController;

import java.util.LinkedHashSet;

import app.support.MainThreadExecutor;
import app.paper.result.PanelMode;
import app.study.progress.RetryProgressState;
import app.paper.split2.QcModeParams;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class BlockShowTask implements Runnable {
    public final CyleRioWindowManager.SplitHost host;
    public final LinkedHashSet pageIds;
    public final long startTime;

    public BlockShowTask(CyleRioWindowManager.SplitHost host, LinkedHashSet pageIds, long startTime) {
        this.host = host;
        this.pageIds = pageIds;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        long startTime = this.startTime;
        CyleRioWindowManager.SplitHost host = this.host;
        CyleRioWindowManager manager = host.outer;
        CyleRioContext context = CyleRioWindowManager.getEditContext(manager);
        StatAgent.onExpose(StatEvent.createWithSource("page_visual_preview", "block_show",
                SpmUtils.joinWithDots("visual", "preview", "block", "show"), "visual"),
                QcModeParams.withDefaultQcMode(context));
        MutableLiveData<RetryProgressState> liveData = CyleRioWindowManager.getViewModel(manager).getProgressHolder().getStateData();
        RetryProgressState state = new RetryProgressState();
        state.withDuration(500L);
        // setValue rather than postValue, so run must execute on the main thread.
        liveData.setValue(state);
        FinishStateController finishState = CyleRioWindowManager.getPagesManage(manager).getDataSource(PanelMode.SPLIT, pageIds);
        SplitProgressCallback progressCallback = new SplitProgressCallback(host);
        finishState.addListener(progressCallback);
        // The same progress callback goes to the finish task, which removes it from the controller
        // once the split ends.
        finishState.getFuture().addListener(new PageSplitFinishTask(host, finishState, progressCallback, startTime),
                MainThreadExecutor.getInstance());
    }
}
