package concurrent;

import java.util.concurrent.Executor;

/**
 * Something that owns the executor its work runs on (an analysis engine hands its executor to the
 * camera's image analysis).
 */
public interface ExecutorHolder {
    Executor getExecutor();
}
