/*
 * When a value arrives, this checks whether the stored task group is still waiting. Only in that
 * case does it hand PaperTaskManager.onGroupWaitFinished, with the manager, group and ParamHolder,
 * to ThreadManager.execute; otherwise nothing is scheduled.
 */
package app.walle;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class PaperTaskCheckCallback implements ValueCallback {
    public final PaperTaskManager manager;
    public final PaperTaskManager.TaskGroup group;
    public final ParamHolder callback;

    public PaperTaskCheckCallback(PaperTaskManager manager, PaperTaskManager.TaskGroup group, ParamHolder callback) {
        this.manager = manager;
        this.group = group;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value must be a Boolean or null; any other type throws ClassCastException.
        Boolean bool = (Boolean) value;
        PaperTaskManager paperTaskManager = this.manager;
        PaperTaskManager.TaskGroup taskGroup = this.group;
        // The waiting check runs on the delivering thread, before scheduling, so a group that is
        // no longer waiting triggers no work.
        if (taskGroup.isWaiting()) {
            ParamHolder paramHolder = this.callback;
            ThreadManager.execute(new Runnable() {
                public final void run() {
                    PaperTaskManager.onGroupWaitFinished(paperTaskManager, taskGroup, paramHolder);
                }
            });
        }
    }
}
