/*
 * Runs when a page split finishes and turns the controller's counts into a final progress state, a
 * timing event and at most one toast. It scans the results for code -1, builds a retry state from
 * the finished, total and remaining counts, pushes it to the progress LiveData, and detaches the
 * listener added by BlockShowTask. Elapsed time and the counts go into the edit context's stat map
 * and are sent as a custom event. The failure toast takes precedence; otherwise either a list
 * where every code is -2 or a non-retryable state picks one of the other toasts.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.result.domain.data.FinishResult;
import com.alrivik.feature.study.edit.result.domain.data.FinishStateController;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.paper.result.ProgressListener;
import app.study.progress.RetryProgressState;

public final class PageSplitFinishTask implements Runnable {
    public final CyleRioWindowManager.SplitHost host;
    public final FinishStateController splitResult;
    public final ProgressListener progressCallback;
    public final long startTime;

    public PageSplitFinishTask(CyleRioWindowManager.SplitHost host, FinishStateController splitResult,
            ProgressListener progressCallback, long startTime) {
        this.host = host;
        this.splitResult = splitResult;
        this.progressCallback = progressCallback;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        FinishStateController splitResult = this.splitResult;
        List<FinishResult> results = splitResult.getResults();
        // A page with result code -1 counts as a failure.
        boolean hasFailure = false;
        if (results != null) {
            // Casts to ArrayList, so getResults must return an ArrayList or this throws
            // ClassCastException.
            ArrayList<FinishResult> resultList = (ArrayList<FinishResult>) results;
            if (!resultList.isEmpty()) {
                for (int i = resultList.size() - 1; i >= 0; i--) {
                    if (resultList.get(i).getCode() == -1) {
                        hasFailure = true;
                        break;
                    }
                }
            }
        }
        // Example: total 5 and success 3 give remaining 2, so the retry argument is true with no
        // -1 result and false with one.
        int remaining = splitResult.getTotalCount() - splitResult.getSuccessCount();
        RetryProgressState state = RetryProgressState.ofRetry(splitResult.getFinishedCount(),
                splitResult.getTotalCount(), remaining, remaining > 0 && !hasFailure);
        // Repeats the remaining > 0 test, so the payload is true whenever some page did not
        // succeed, even when a failure turned the retry argument false.
        state.setPayload(splitResult.getTotalCount() - splitResult.getSuccessCount() > 0);
        CyleRioWindowManager manager = host.outer;
        // setValue needs the main thread; BlockShowTask schedules this task on MainThreadExecutor.
        CyleRioWindowManager.getViewModel(manager).getProgressHolder().getStateData().setValue(state);
        // Removed after the final state is set, since a later onProgress would replace it with a
        // plain progress state.
        splitResult.removeListener(this.progressCallback);
        // Wall-clock milliseconds since the start time captured by BlockShowTask.
        long elapsed = System.currentTimeMillis() - startTime;
        HashMap<String, String> statMap = CyleRioWindowManager.getEditContext(manager).getStatMap();
        statMap.put("time", String.valueOf(elapsed));
        statMap.put("success_count", String.valueOf(splitResult.getSuccessCount()));
        statMap.put("finish_count", String.valueOf(splitResult.getFinishedCount()));
        statMap.put("total_count", String.valueOf(splitResult.getTotalCount()));
        StatAgent.onCustomEvent(null, 19999, "page_split_use_time", null, null, null, statMap);
        if (hasFailure) {
            CyleRioWindowManager.getViewModel(manager).getToastEvent()
                    .setEvent(ResourceUtil.getString(R.string.CyleRioWindowManager_324c6449));
        } else {
            // True only when every page has result code -2.
            boolean allSkipped = false;
            List<FinishResult> finalResults = splitResult.getResults();
            if (finalResults != null) {
                ArrayList<FinishResult> resultList = (ArrayList<FinishResult>) finalResults;
                if (!resultList.isEmpty()) {
                    // A null or empty list leaves allSkipped false, so the retryable check below
                    // decides.
                    allSkipped = true;
                    for (int i = resultList.size() - 1; i >= 0; i--) {
                        if (resultList.get(i).getCode() != -2) {
                            allSkipped = false;
                            break;
                        }
                    }
                }
            }
            if (allSkipped) {
                CyleRioWindowManager.getViewModel(manager).getToastEvent()
                        .setEvent(ResourceUtil.getString(R.string.CyleRioWindowManager_a1cb964a));
            } else if (!state.isRetryable()) {
                CyleRioWindowManager.getViewModel(manager).getToastEvent()
                        .setEvent(ResourceUtil.getString(R.string.CyleRioWindowManager_fb2d770a));
            }
        }
    }
}
