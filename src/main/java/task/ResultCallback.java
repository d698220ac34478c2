package task;

/**
 * Told once when an asynchronous task has finished, with its {@link Result}.
 */
public interface ResultCallback<T> {

    void onResult(Result<T> result);
}
