package taskcenter;

import java.util.concurrent.FutureTask;

/**
 * Told when a scheduled future has completed, normally or not.
 */
public interface FinishListener {
    void onTaskFinished(FutureTask t);
}
