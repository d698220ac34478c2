package functional;

/**
 * Maps one value to a result, for use as an Rx map step.
 */
public interface MapFunction<T, R> extends io.reactivex.functions.Function<T, R> {
}
