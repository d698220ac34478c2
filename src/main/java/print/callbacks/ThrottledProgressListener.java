/*
 * Listener wrapper that forwards start and progress events to a delegate through a
 * PrinterExecutor. Progress is throttled so the delegate receives at most one update per half
 * second, apart from values of 100 or more. A NoInitException from the executor drops the event.
 */
package print.callbacks;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.ralbetor.print.exception.NoInitException;

import app.thread.PrinterListener;
import print.thread.PrinterExecutor;

/**
 * 带有条件执行周期限制的进度接口回调实现类
 */
public class ThrottledProgressListener implements PrinterListener {
    /** 上一次报告的时间值 (ms) */
    long lastReportTime = -1;
    /** 最终呈现回调的实现类 */
    private final PrinterListener delegate;
    /** 用于执行回调的执行器 */
    private final PrinterExecutor taskRunner;

    public ThrottledProgressListener(@NonNull PrinterListener delegate, @NonNull PrinterExecutor taskRunner) {
        this.delegate = delegate;
        this.taskRunner = taskRunner;
    }

    @Override
    public void onStart() {
        try {
            taskRunner.execute(delegate::onStart);
        } catch (NoInitException ignore) {}
    }

    @Override
    public void onProgress(int value) {
        try {
            // lastReportTime starts at -1, so the first update normally passes. After a report at
            // 1000 ms, value 40 at 1300 is dropped, but 100 at 1400 is sent.
            long now = SystemClock.elapsedRealtime();
            // At most one progress update per 500 ms; updates inside the window are dropped,
            // except the final one at 100.
            if (now - lastReportTime > 500 || value >= 100) {
                taskRunner.execute(() -> this.delegate.onProgress(value));
                // The timestamp is read again after submitting and is updated only for sent
                // updates, so dropped updates do not extend the window.
                lastReportTime = SystemClock.elapsedRealtime();
            }
        } catch (NoInitException ignore) {}
    }
}
