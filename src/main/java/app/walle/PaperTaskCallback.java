/*
 * When a value arrives, this hands PaperTaskManager.onTaskFinished for the stored manager and pair
 * to ThreadManager.execute rather than running it inline. The received value does not affect what
 * is scheduled.
 */
package app.walle;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class PaperTaskCallback implements ValueCallback {
    public final PaperTaskManager manager;
    public final Pair pair;

    public PaperTaskCallback(PaperTaskManager manager, Pair pair) {
        this.manager = manager;
        this.pair = pair;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value must be a Boolean or null; any other type throws ClassCastException before
        // anything is scheduled.
        Boolean bool = (Boolean) value;
        PaperTaskManager paperTaskManager = this.manager;
        Pair pair = this.pair;
        ThreadManager.execute(new Runnable() {
            public final void run() {
                PaperTaskManager.onTaskFinished(paperTaskManager, pair);
            }
        });
    }
}
