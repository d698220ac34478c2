/*
 * Forwards split progress to a ProcessListener with a fixed label and a null result, passing
 * current and total and dropping count.
 */
package app.paper.split;

import app.paper.result.ProgressListener;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

// 分栏进度回调
public final class SplitProgressListener implements ProgressListener {
    public final ProcessListener callback;

    public SplitProgressListener(ProcessListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onProgress(int current, int count, int total) {
        callback.onProgress(current, total, "分栏中", null);
    }
}
