package webkit.param;

/**
 * Groups parameter holders so they can be passed around under one type.
 */
public interface WebParams {
    // A marker interface, no methods
}
