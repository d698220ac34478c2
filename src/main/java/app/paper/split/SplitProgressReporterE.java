/*
 * Forwards split progress to the listener. Current and total pass through, the middle value is
 * dropped, and the fixed "分栏中" message is added with a null result.
 */
package app.paper.split;

import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

import app.paper.result.ProgressListener;

public final class SplitProgressReporterE implements ProgressListener {
    public final ProcessListener view;

    public SplitProgressReporterE(ProcessListener view) {
        this.view = view;
    }

    @Override
    public final void onProgress(int current, int ignored, int total) {
        view.onProgress(current, total, "分栏中", null);
    }
}
