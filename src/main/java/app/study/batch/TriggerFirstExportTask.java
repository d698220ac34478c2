/*
 * Runnable that MultiSelectWatermarkAction posts between its two restore steps. It logs a message
 * and then calls getPageStatuses on the session's imageOperator.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

public final class TriggerFirstExportTask implements Runnable {
    public final ProcessListener callback;
    /**
     * Unlike the edit tasks, it holds no page, only the session and the listener.
     */
    public final MultiSelectWatermarkAction session;

    public TriggerFirstExportTask(MultiSelectWatermarkAction multiSelectWatermarkAction, ProcessListener processListener) {
        this.session = multiSelectWatermarkAction;
        this.callback = processListener;
    }

    @Override
    public final void run() {
        MultiSelectWatermarkAction session = this.session;
        this.callback.onMessage("触发首次导出");
        session.imageOperator.getPageStatuses();
    }
}
