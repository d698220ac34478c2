/*
 * Listener wrapper that forwards onStart to its delegate by submitting the call to a
 * PrinterExecutor, so the delegate runs wherever that executor runs its tasks.
 */
package print.callbacks;

import androidx.annotation.NonNull;

import com.ralbetor.print.exception.NoInitException;

import app.thread.PrinterHelper;
import print.thread.PrinterExecutor;

/**
 * 将回调交给执行器执行的包装类
 */
public final class TaskRunnerCallback implements PrinterHelper.Listener {

    /** 用于执行回调的执行器 */
    @NonNull
    private final PrinterExecutor taskRunner;

    /** 回调的委托 */
    private PrinterHelper.Listener delegate;

    public TaskRunnerCallback(@NonNull PrinterHelper.Listener delegate, @NonNull PrinterExecutor taskRunner) {
        this.taskRunner = taskRunner;
        this.delegate = delegate;
    }

    @Override
    public void onStart() {
        // If the executor throws NoInitException, the notification is dropped without reaching the
        // delegate.
        try {
            taskRunner.execute(() -> delegate.onStart());
        } catch (NoInitException ignore) {}
    }
}
