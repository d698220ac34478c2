package result;

/**
 * The outcome of an asynchronous call handed to a {@link ResultCallback}: here a success carrying
 * its value.
 */
public final class Result<T> implements task.Result<T> {
    private final T value;

    private Result(T value) {
        this.value = value;
    }

    public static <T> Result<T> success(T value) {
        return new Result<>(value);
    }

    @Override
    public T get() {
        return value;
    }
}
