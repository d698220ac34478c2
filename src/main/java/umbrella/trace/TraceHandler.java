package umbrella.trace;

/**
 * Handler an {@link UmbrellaReport} is built with for the traced business value of type T.
 * No caller invokes a member of it yet, so it declares none.
 */
public interface TraceHandler<T> {
}
