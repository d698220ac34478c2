package com.alrivik.feature.selsara.document.mainpage;

import com.alrivik.feature.selsara.document.data.DocTaskStatusResult;

import java.util.List;

/**
 * Receives status results from MainPageDocPresenter after each poll.
 */
public interface DocProgressListener {

    /**
     * callback for update progress view
     *
     * @param loading true show progress view
     * @param process_count import process count
     */
    void onProgressChanged(boolean loading, int process_count, int fail_count, boolean update);

    void onTasksUpdated(List<DocTaskStatusResult.Data> tasks);
}
