package result;

/**
 * Receives the {@link Result} of an asynchronous call, e.g. whether the web core finished
 * preloading.
 */
public interface ResultCallback<T> {

    void onResult(Result<T> result);
}
