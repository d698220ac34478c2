package task;

/**
 * The outcome of an asynchronous task, handed to its {@link ResultCallback}: get gives the value,
 * or throws the failure the task ended with.
 */
public interface Result<T> {

    T get() throws Exception;
}
