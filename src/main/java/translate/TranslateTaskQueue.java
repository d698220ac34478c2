/*
 * Runs translation requests one at a time on worker thread 1. submit queues a task and posts
 * processNext, which takes the first task, starts the translator if needed and passes it the
 * input; the result comes back through ResultWrapperCallback and TimedValueCallback to
 * onTaskResult, which hands it to the task's callback and posts processNext again. When the queue
 * is empty, processNext schedules release after timeoutMillis, and new work cancels that.
 * pendingTasks is guarded by its own lock, while running and currentTask are volatile fields
 * shared across threads.
 */
package translate;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.rttranslation.service.WordTranslateService;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TranslateTaskQueue<T> {

    public static class TranslateResult2<T> {
        public final T value;

        public TranslateResult2(T value) {
            this.value = value;
        }
    }

    /**
     * True from a successful start in processNext until release; while false, the next task first
     * tries to start the translator.
     */
    private volatile boolean running = false;
    private volatile TranslateTask<T> currentTask;
    private final Translator<T> translator;
    private final long timeoutMillis;
    private final List<TranslateTask<T>> pendingTasks = new ArrayList<>();
    /**
     * Held as one Runnable instance so processNext can cancel the delayed release by identity when
     * new work arrives.
     */
    private final Runnable releaseTask = this::release;

    public TranslateTaskQueue(Translator<T> translator, String dictPath, long timeoutMillis) {
        this.translator = translator;
        // A zero timeout becomes 15000 ms, the idle delay before release.
        this.timeoutMillis = timeoutMillis == 0 ? 15000L : timeoutMillis;
    }

    /**
     * Drops only tasks not yet started; the current task still completes and gets its callback.
     */
    public void cancelAll() {
        synchronized (pendingTasks) {
            pendingTasks.clear();
        }
    }

    public void submit(Map<String, Object> input, ValueCallback<TranslateResult2<T>> callback) {
        synchronized (pendingTasks) {
            pendingTasks.add(new TranslateTask<>(input, callback));
        }
        // If a task is already running, this round returns at once and the new task waits until
        // onTaskResult posts the next round.
        ThreadManager.post(1, () -> processNext(this));
    }

    public void release() {
        if (running) {
            running = false;
            ThreadManager.removeRunnable(releaseTask);
            translator.getClass();
        }
    }

    /**
     * Must be called while a task is current: it delivers the result to that task's callback,
     * clears the slot, then schedules processNext so the next queued task starts.
     */
    public static void onTaskResult(TranslateTaskQueue translateTaskQueue, long startTime, TranslateResult2 result) {
        TranslateTask currentTask = translateTaskQueue.currentTask;
        currentTask.callback.onReceiveValue(result);
        translateTaskQueue.currentTask = null;
        System.currentTimeMillis();
        ThreadManager.post(1, () -> TranslateTaskQueue.processNext(translateTaskQueue));
    }


    public static void processNext(TranslateTaskQueue translateTaskQueue) {
        int clearSoImmediately;
        synchronized (translateTaskQueue.pendingTasks) {
            if (translateTaskQueue.pendingTasks.size() == 0) {
                clearSoImmediately = 1;
            } else {
                clearSoImmediately = 0;
            }

            // With nothing queued, release is scheduled after timeoutMillis; with the default
            // 15000 ms the translator is released 15 s after the last task finishes, unless a
            // submit arrives first.
            if (clearSoImmediately != 0) {
                String msg = String.format(Locale.CHINA, "finish all running task, count (%ss) to release ", translateTaskQueue.timeoutMillis);
                ThreadManager.postDelayed(1, translateTaskQueue.releaseTask, translateTaskQueue.timeoutMillis);
                return;
            }
            // New work cancels any pending release.
            ThreadManager.removeRunnable(translateTaskQueue.releaseTask);

            // Only one task runs at a time; the queued task waits for the current one to finish.
            if (translateTaskQueue.currentTask != null) {
                return;
            }

            translateTaskQueue.currentTask = (TranslateTask) translateTaskQueue.pendingTasks.remove(0);
        }

        long start= System.currentTimeMillis();
        Map input = translateTaskQueue.currentTask.input;
        TimedValueCallback callback = new TimedValueCallback(translateTaskQueue, start);
        if (!translateTaskQueue.running) {
            try {
                translateTaskQueue.translator.getClass();
                translateTaskQueue.running = true;
            } catch (Exception ex) {
                translateTaskQueue.running = false;
            }
        }

        // If starting failed, the task gets a result holding null, which still passes through
        // onTaskResult and advances the queue.
        if (!translateTaskQueue.running) {
            callback.onReceiveValue(new TranslateResult2(null));
        } else {
            String msg = String.format(Locale.CHINA, "detect input %s ", input);
            try {
                // The translator must be a WordTranslateService.OnlineQueryLoader; a failed cast
                // or a throwing load is caught below and answered with a null result, so the queue
                // keeps moving.
                Translator translator = translateTaskQueue.translator;
                ValueCallback callback2 = new ResultWrapperCallback(translateTaskQueue, callback);
                ((WordTranslateService.OnlineQueryLoader) translator).load(input, callback2);
            } catch (Exception ex) {
                callback.onReceiveValue(new TranslateResult2(null));
            }
        }
    }

    /**
     * Pairs one input map with the callback that receives its result.
     */
    private static class TranslateTask<T> {
        final Map<String, Object> input;
        final ValueCallback<TranslateResult2<T>> callback;

        public TranslateTask(@NonNull Map<String, Object> input,
                             @NonNull ValueCallback<TranslateResult2<T>> callback) {
            this.input = input;
            this.callback = callback;
        }
    }

    /**
     * Takes a parameter map and reports one result value through the callback.
     */
    public interface Translator<T> {
        void load(Map<String, Object> params, ValueCallback<T> callback);
    }

}
