package app.torvevio.intercept;

/**
 * Parameter type for the package-private ResultDispatcher constructor; null is passed.
 */
public final class DispatcherCtorTag {
}
