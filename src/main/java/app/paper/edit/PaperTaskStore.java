package app.paper.edit;

import androidx.annotation.NonNull;

import java.util.List;

import app.walle.ParamHolder;

/** Runs a page's chained tasks and drops the page when it is released (paper.pretask.PaperTaskScheduler's store). */
public interface PaperTaskStore<T extends NodeTaskHandle> {
    void submitTasks(@NonNull ParamHolder holder, @NonNull List<T> tasks);

    void remove(@NonNull ParamHolder holder);
}
