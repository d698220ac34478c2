package print.callbacks;

import android.os.Handler;
import android.os.Looper;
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
    /** 窗口内被延后的最新进度值 */
    private int pendingValue;
    /** 用于在窗口结束时补发进度的 Handler */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 补发窗口内最新进度的任务 */
    private final Runnable trailingReport = this::reportPending;

    private synchronized void reportPending() {
        try {
            final int pending = pendingValue;
            taskRunner.execute(() -> this.delegate.onProgress(pending));
            lastReportTime = SystemClock.elapsedRealtime();
        } catch (NoInitException ignore) {}
    }

    public ThrottledProgressListener(@NonNull PrinterListener delegate, @NonNull PrinterExecutor taskRunner) {
        this.delegate = delegate;
        this.taskRunner = taskRunner;
    }

    @Override
    public void onStart() {
        // If the executor is not initialised the start event is silently dropped.
        try {
            taskRunner.execute(delegate::onStart);
        } catch (NoInitException ignore) {}
    }

    @Override
    public synchronized void onProgress(int value) {
        try {
            long now = SystemClock.elapsedRealtime();
            // At most one progress update per 500 ms; the latest update inside the window is
            // delivered when the window ends.
            if (now - lastReportTime > 500) {
                handler.removeCallbacks(trailingReport);
                taskRunner.execute(() -> this.delegate.onProgress(value));
                // The time is taken after scheduling, so the window counts from dispatch rather
                // than from the check.
                lastReportTime = SystemClock.elapsedRealtime();
            } else {
                pendingValue = value;
                handler.removeCallbacks(trailingReport);
                handler.postDelayed(trailingReport, 500 - (now - lastReportTime));
            }
        } catch (NoInitException ignore) {}
    }
}
