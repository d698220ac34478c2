/*
 * Handle through which callers set up one schedulable paper node (callback, executor, tag,
 * timeout) and read its task parameters; PaperNodeTaskHolder implements it around a PaperNodeTask.
 */
package app.paper.edit;

import com.alrivik.feature.study.edit.result.domain.task.TaskParam;
import com.alrivik.feature.study.edit.task.PaperNodeTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public interface NodeTaskHandle {
    TaskParam getTaskParam();

    @Deprecated
    void bindNode(WeakReference<PaperNodeTask> weakReference);

    void setCallback(PaperNodeCallback paperNodeCallback);

    void setExecutor(Executor executor);

    void setTag(String tag);

    void setTimeout(long timeout);
}
