package umbrella.trace;

/**
 * Typed marker for a listener of values of type T; it declares no members.
 */
public interface TransformListener<T> {}
