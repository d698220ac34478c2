package syncprovider;

/**
 * Tells a sync step's caller that the step is over, with its outcome (for pull and push: whether
 * the data was taken in).
 */
public interface ResultCallback<T> {

    void result(T data);
}
